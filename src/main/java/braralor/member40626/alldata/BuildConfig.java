package braralor.member40626.alldata;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
}
