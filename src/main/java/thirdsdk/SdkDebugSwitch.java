package thirdsdk;

/**
 * Debug output switch for the third-party SDKs.
 */
public class SdkDebugSwitch {
    public static boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
