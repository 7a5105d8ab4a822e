/*
 * Hashes the first signing certificate of the app's own package with the named digest and prints
 * it as hex pairs joined by ':'; any failure, such as an unknown algorithm name, yields "" instead
 * of an exception.
 */
package helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * The digest of the app's signing certificate, as upper-case hex with ':' between bytes.
 */
public class SignatureHelper {
    private static final SignatureHelper instance = new SignatureHelper();

    public static SignatureHelper getInstance() {
        return instance;
    }

    /** algorithm: a MessageDigest name such as SHA1; "" when the package has no signature. */
    @SuppressWarnings("deprecation")
    public String getSignature(Context context, String algorithm) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first certificate is hashed, even when the package reports several.
            byte[] digest = MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The separator goes before every byte but the first, and %02X prints a byte as
                // two unsigned digits, so the bytes 0x0A and -1 give "0A:FF".
                if (sb.length() > 0) sb.append(':');
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
