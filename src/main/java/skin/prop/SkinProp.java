/*
 * Stores one skin page's properties by name; setValue overwrites, and getValue gives null for
 * unset names.
 */
package skin.prop;

import java.util.HashMap;

/**
 * 皮肤属性
 */
public class SkinProp {
    private HashMap<String, String> values = new HashMap<>();

    public String getValue(String name) {
        return values.get(name);
    }

    public void setValue(String name, String value) {
        values.put(name, value);
    }
}
