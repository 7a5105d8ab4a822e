package file;

import java.io.File;

/**
 * A skin pack on disk is a folder holding its config.json.
 */
public class SkinFileChecker {
    public static boolean isValid(String skinPath) {
        return skinPath != null && new File(skinPath, "config.json").isFile();
    }
}
