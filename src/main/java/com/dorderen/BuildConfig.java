package com.dorderen;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.MorseCode.FreeUsefulApps";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comMorseCodeFreeUsefulApps";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
