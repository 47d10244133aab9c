package com.eltara.parkour_maps_mod_mcpe;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.eltara.parkour_maps_mod_mcpe";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1031;
  public static final String VERSION_NAME = "1.0.31";
}
