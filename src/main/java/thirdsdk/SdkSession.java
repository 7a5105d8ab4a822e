package thirdsdk;

/**
 * The session tag handed to the third-party SDKs; the splash screen resets it on each start.
 */
public class SdkSession {
    private static final SdkSession INSTANCE = new SdkSession();
    private String tag = "";

    public static SdkSession getInstance() {
        return INSTANCE;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
