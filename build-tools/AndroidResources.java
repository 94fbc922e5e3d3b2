/*
 * The build step drives everything from main, in a fixed order. First it unpacks each main AAR and
 * copies its jar classes into the class path, collecting its resource directory and manifest
 * package. Test AARs only add classes. Next it builds and runs a single aapt command from what was
 * collected. Only when aapt succeeds does it write the test configuration. list, unpack,
 * extractJars and manifestPackage share no state and only feed main.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (exec-maven-plugin) with the JDK's single-file launcher:
 * unpacks the AARs that maven-dependency-plugin copied to target/aars/{main,test}, puts their
 * classes on the class path (target/classes, or target/test-aar-classes that Surefire adds),
 * compiles the resources with Debian's aapt into R.java and target/resources.ap_, and writes
 * Robolectric's test_config.properties.
 */
public class AndroidResources {

    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] is the project base directory; it is made absolute so every path handed to aapt
        // and written to the config is absolute.
        Path base = Path.of(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path main = base.resolve("src/main");
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // list returns names in sorted order, so AARs are handled alphabetically, and a later AAR
        // overwrites same-named classes of an earlier one.
        for (Path aar : list(target.resolve("aars/main"))) {
            Path dir = unpack(aar, target.resolve("aars/unpacked"));
            extractJars(dir, target.resolve("classes"));
            Path res = dir.resolve("res");
            Path rTxt = dir.resolve("R.txt");
            // An AAR with a missing or empty res directory adds no -S argument.
            if (Files.isDirectory(res) && !list(res).isEmpty()) resDirs.add(res.toString());
            // Only AARs with a non-empty R.txt contribute their manifest package to
            // --extra-packages.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) packages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
        }
        for (Path aar : list(target.resolve("aars/test"))) {
            extractJars(unpack(aar, target.resolve("aars/unpacked")), target.resolve("test-aar-classes"));
        }

        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "--custom-package", "com.dorderen",
                "-M", main.resolve("AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-S", main.resolve("res").toString()));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            // Packages are joined with colons, e.g. two libraries give "a.b:c.d".
            cmd.add(String.join(":", packages));
        }
        cmd.addAll(List.of("-A", main.resolve("assets").toString(), "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        // inheritIO sends aapt's output and errors to this process's console, and waitFor blocks
        // until aapt exits.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit throws here, so the config file is written only after aapt succeeds.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed: " + cmd);

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + main.resolve("AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + main.resolve("assets") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.dorderen\n");
    }

    static List<Path> list(Path dir) throws IOException {
        // A missing directory gives an empty list instead of an exception from Files.list.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.sorted().toList();
        }
    }

    static Path unpack(Path aar, Path into) throws IOException {
        String name = aar.getFileName().toString();
        // The last four characters, the ".aar" extension, are dropped, e.g. lib.aar unpacks into
        // unpacked/lib.
        Path dir = into.resolve(name.substring(0, name.length() - 4));
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : zip.stream().toList()) {
                Path out = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves the target directory are skipped, as are
                // directory entries; directories are created from file parents instead.
                if (!out.startsWith(dir) || e.isDirectory()) continue;
                Files.createDirectories(out.getParent());
                try (InputStream in = zip.getInputStream(e)) {
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return dir;
    }

    static void extractJars(Path aarDir, Path classes) throws IOException {
        // classes.jar comes first, then the jars in libs in sorted order, so a later jar
        // overwrites an earlier one's files.
        List<Path> jars = new ArrayList<>(List.of(aarDir.resolve("classes.jar")));
        jars.addAll(list(aarDir.resolve("libs")));
        for (Path jar : jars) {
            if (!Files.exists(jar)) continue;
            try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    Path out = classes.resolve(e.getName()).normalize();
                    // META-INF entries are not copied into the classes directory.
                    if (!out.startsWith(classes) || e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                    Files.createDirectories(out.getParent());
                    // At this point the stream reads only up to the end of the current entry, so
                    // this copies just that entry.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        // The first package="..." in the raw text is taken without XML parsing, e.g. package="x.y"
        // gives x.y.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }
}
