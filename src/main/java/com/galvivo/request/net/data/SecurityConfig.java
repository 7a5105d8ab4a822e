package com.galvivo.request.net.data;

/**
 * The "config.app.security" config: where the tamper warning sends the user.
 */
public class SecurityConfig {
    private String jumpUrl;

    public String getJumpUrl() {
        return jumpUrl;
    }
}
