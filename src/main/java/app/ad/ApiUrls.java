package app.ad;

/**
 * The server domains found by the OSS lookup (UrlManager sets them).
 */
public class ApiUrls {
    public static String mainDomain;
    public static String h5Domain;
    public static String mirrorDomain;
    public static String backupDomain;
    public static String spareDomain;
}
