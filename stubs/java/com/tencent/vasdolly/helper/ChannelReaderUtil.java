// Stand-in for VasDolly's ChannelReaderUtil: the channel written into the APK; here there is none.
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        return null;
    }
}
