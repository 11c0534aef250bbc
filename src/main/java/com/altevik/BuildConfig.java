package com.altevik;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
