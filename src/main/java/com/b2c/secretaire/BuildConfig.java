package com.b2c.secretaire;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.b2c.secretaire";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "premium";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.8";
}
