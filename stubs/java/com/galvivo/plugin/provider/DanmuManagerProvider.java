// Stand-in for the danmu plug-in, whose engine draws on a device surface: it holds the one config the pages fill in.
package com.galvivo.plugin.provider;

import danmaku.DanmuConfig;

public class DanmuManagerProvider implements IDanmuManagerProvider {
    private final DanmuConfig config = new DanmuConfig();

    @Override
    public DanmuConfig getConfig() {
        return config;
    }
}
