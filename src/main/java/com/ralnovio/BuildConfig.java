package com.ralnovio;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanvalor.ydpda";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.3.1";
  public static final boolean ENABLE_LOGGING = false;
  public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
  public static final int LOG_LEVEL = 3;
  public static final String PATCH_NAME = "patch01";
  public static final String X5_APP_KEY = "YOUR_APP_KEY";
  public static final String CHANNEL_SECRET = "YOUR_CHANNEL_SECRET";
}
