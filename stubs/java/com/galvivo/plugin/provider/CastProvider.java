// Stand-in for the cast (DLNA) plug-in, whose engine is a device on the network: it keeps what it was asked to play.
package com.galvivo.plugin.provider;

public class CastProvider implements ICastProvider {
    public String url;
    public String title;
    public int position;

    @Override
    public void play(String url, String title, Object callback) {
        this.url = url;
        this.title = title;
        this.position = 0;
    }

    @Override
    public void seek(int position, Object callback) {
        this.position = position;
    }
}
