package com.shopify.brand;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.shopify.logomaker.hatchful";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 2400003;
  public static final String VERSION_NAME = "2.3.0";
  public static final boolean FIREBASE_DEBUG_LOGGING = false;
}
