package zaltetix.lelidou.ShiSanShui91;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
