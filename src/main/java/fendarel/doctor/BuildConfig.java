package fendarel.doctor;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
