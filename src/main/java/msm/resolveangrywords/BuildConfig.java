package msm.resolveangrywords;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
