package com.veldavia.gtjt.sy37;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
