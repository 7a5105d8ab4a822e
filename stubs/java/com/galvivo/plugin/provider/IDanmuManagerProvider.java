// Stand-in for the danmu plug-in's interface (com.galvivo.plugin.provider.IDanmuManagerProvider), which is not available.
package com.galvivo.plugin.provider;

import danmaku.DanmuConfig;

public interface IDanmuManagerProvider {
    DanmuConfig getConfig();
}
