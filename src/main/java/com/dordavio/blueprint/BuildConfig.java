package com.dordavio.blueprint;

/** The build's settings that the code reads (what Gradle would generate for this release build). */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dordavio.blueprint";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1800004019;
  public static final String VERSION_NAME = "7.0.2.8";
  public static final boolean MOCK_RELEASE = false;
  public static final boolean OUTAGE_MAP_APP_LINK_UNINSTALLED = false;
  public static final boolean BILL_PAY_APP_LINK_UNINSTALLED = false;
  public static final boolean IS_EB_FREE = false;
  public static final String[] API_ENV = {"prod", "staging", "dev", "pentest", "debugging"};
  public static final boolean COREAPI_DEBUGGING = false;
  public static final boolean USAGE3 = false;
  public static final boolean GAS_FAKE_SYNC_STATUS_ON_USAGE = false;
  public static final Boolean CAN_SKIP_EB_REQUEST = false;
  public static final Boolean IS_CANADIAN = false;
}
