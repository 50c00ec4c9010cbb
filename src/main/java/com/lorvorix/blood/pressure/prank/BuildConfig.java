package com.lorvorix.blood.pressure.prank;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
