/*
 * Reads an XML asset into a flat map from element name to trimmed element text, with this object
 * acting as its own SAX handler. parseXML opens the asset, hands this object to the parser and
 * reports the outcome as 1, -1 or 0. While parsing, startElement resets the text buffer,
 * characters appends to it and endElement stores it under the closing tag's name. The map exists
 * only once a settings tag has opened, so getSettingsXML returns null before that.
 */
package com.dorderen.parsers;

import android.content.Context;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class SettingsParser extends DefaultHandler { // Reads XML with settings

    public static final String SETTINGS_XML = "settings.xml";
    private static final String SETTINGS_TAG = "settings";

    Context context;
    private StringBuffer currentValue;
    String tempValueFromXMLElement;
    /**
     * Created when the settings tag opens, and a second settings tag would start a fresh map.
     */
    private HashMap<String, String> settingsXML;

    public HashMap<String, String> getSettingsXML() {
        return settingsXML;
    }


    /* Handlers */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException, IllegalArgumentException {
        // The buffer is reset at every opening tag, so an element keeps only the text after the
        // last opening tag. For <a>x<b>y</b></a>, both b and a are stored as y.
        currentValue = new StringBuffer();

        if (qName.equalsIgnoreCase(SETTINGS_TAG))
            settingsXML = new HashMap<>();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException, IllegalArgumentException {

        // Each closing tag writes an entry, the settings root included. A tag name that appears
        // twice keeps only its later value.
        tempValueFromXMLElement = currentValue.toString().trim();
        settingsXML.put(qName, tempValueFromXMLElement);

    }

    @Override
    public void characters(char ch[], int start, int length) throws SAXException {
        if (currentValue == null) {
            currentValue = new StringBuffer();
        }

        currentValue.append(ch, start, length);
    }

    /* XML Parser */
    public int parseXML(Context context, String fileToParse) {
        this.context = context;
        // Gives 1 after a full parse and -1 for the four caught parse and I/O exceptions. A
        // StringIndexOutOfBoundsException only shows a toast, so the result stays 0, and any other
        // exception propagates.
        int result = 0;
        try {

            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            // ParserAdapter lets the SAX1 parser from getParser send its events to this SAX2
            // content handler.
            ParserAdapter pa = new ParserAdapter(sp.getParser());
            pa.setContentHandler(this);

            // The name is looked up in the app's assets, not on the file system, and the stream is
            // read with UTF-8 given as its encoding.
            InputSource is = new InputSource(context.getResources().getAssets().open(fileToParse));
            is.setEncoding("UTF-8");

            pa.parse(is);
            result = 1;
        } catch (SAXException e) {
            e.printStackTrace();
            result = -1;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            result = -1;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            result = -1;
        } catch (IOException e) {
            e.printStackTrace();
            result = -1;
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            Toast.makeText(context, "Greska u parsovanju grupe kvizova -> XML sa nivoima sadzi gresku", Toast.LENGTH_SHORT).show();
        }
        return result;
    }
}
