/*
 * Holds fixed build constants: debug off, release build type, application id, empty flavor,
 * version code and name.
 */
package com.evvenix.corelib;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evvenix.corelib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "0.0.3";
}
