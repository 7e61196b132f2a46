package com.shopify.brand.core;

/**
 * Build constants of the core module.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.shopify.brand.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final boolean SHOULD_SEND_MONORAIL_EVENT = true;
}
