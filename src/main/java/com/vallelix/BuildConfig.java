package com.vallelix;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String APPLICATION_ID = "com.arabiandate";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "arabianGoogle";

  public static final int VERSION_CODE = 48901;

  public static final String VERSION_NAME = "4.7.0";

  public static final String FLAVOR_market = "google";

  public static final String FLAVOR_product = "arabian";
}
