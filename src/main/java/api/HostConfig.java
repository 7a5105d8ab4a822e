package api;

/**
 * Hosts found at start-up: the API hosts from the OSS lookup and the plug-in service urls.
 */
public class HostConfig {
    public static String host;
    public static String mirrorHost;
    public static String backupHost;
    public static String spareHost;
    public static String h5Host;
    public static String watchSearchHttpUrl;
    public static String watchSearchSocketUrl;
    public static String pointServiceUrl;
}
