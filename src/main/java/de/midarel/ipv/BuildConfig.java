package de.midarel.ipv;

/**
 * Class representing BuildConfig file.
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "de.midarel.ipv";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "store";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 163;
  public static final String VERSION_NAME = "1.9.2";
}
