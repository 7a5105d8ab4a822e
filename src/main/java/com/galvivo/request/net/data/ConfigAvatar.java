package com.galvivo.request.net.data;

import java.io.Serializable;
import java.util.List;

/**
 * The avatars a user may pick, and whether picking is enabled ("app.config.userAvatar").
 */
public class ConfigAvatar implements Serializable {
    private boolean enable;
    private List<String> list;

    public boolean isEnable() {
        return enable;
    }

    public List<String> getList() {
        return list;
    }
}
