package com.rentavan.grids;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.rentavan.grids";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "standard";
  public static final int VERSION_CODE = 1001000;
  public static final String VERSION_NAME = "1.1.0-0";
  public static final String INFO = "shinobigrids - Version: 1.1.0-0, Edition: Standard, Build Date: 2016-12-09 16:31";
}
