package playerevent;

import com.farsunset.cim.sdk.android.model.ReplyBody;

/**
 * The push server's answer to binding this member for the room page (code "200" = bound), or its refusal of the join.
 */
public class RoomInfoEvent {
    public ReplyBody result;

    public RoomInfoEvent(ReplyBody result) {
        this.result = result;
    }
}
