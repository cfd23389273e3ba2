package queq.hospital.boardroom;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "queq.hospital.boardroom";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "prd";
  public static final int VERSION_CODE = 83;
  public static final String VERSION_NAME = "1.0.101";
}
