package playerevent;

import com.farsunset.cim.sdk.android.model.Message;

/**
 * A room message pushed to this member (action video_control, newcomer, user_exit or dissolve; extra a JSON object).
 */
public class VideoInfoEvent {
    public Message result;

    public VideoInfoEvent(Message result) {
        this.result = result;
    }
}
