package online.lormevel.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "online.lormevel.app";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "57";
  public static final int VERSION_CODE = 57;
}
