package com.raltalor.maintenance.business;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.raltalor.maintenance.business";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "edianxiu";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.0";
  public static final String DOMAIN_WWW = "repair-service.example";
  public static final String APP_CHANNEL = "FanWe";
  public static final String STAT_KEY = "YOUR_STAT_KEY";
}
