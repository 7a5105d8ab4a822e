// Stand-in for the cast (DLNA) plug-in's interface (com.galvivo.plugin.provider.ICastProvider), which is not available.
package com.galvivo.plugin.provider;

public interface ICastProvider {
    void play(String url, String title, Object callback);

    void seek(int position, Object callback);
}
