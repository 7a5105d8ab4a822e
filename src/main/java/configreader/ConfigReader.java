/*
 * Copies a named asset into memory in 4096-byte chunks and decodes it as UTF-8; try-with-resources
 * closes the stream.
 */
package configreader;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a config file shipped in the app's assets; "" when there is none.
 */
public class ConfigReader {

    public static String read(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing or unreadable asset gives an empty string, which callers cannot tell apart
            // from an empty file.
            return "";
        }
    }
}
