package com.dradania.casiolib;

public final class BuildConfig {

  public static final boolean DEBUG = false;
}
