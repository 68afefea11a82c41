package brirozo.app.kdbook;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "brirozo.app.kdbook";
  public static final String BUILD_TYPE = "CustomRelease";
  public static final String FLAVOR = "brirozo";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "2.2.0";
}
