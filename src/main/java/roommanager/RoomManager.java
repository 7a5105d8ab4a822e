package roommanager;

import android.app.Activity;
import android.content.Context;
import android.net.NetworkInfo;

import com.farsunset.cim.sdk.android.CIMEventListener;
import com.farsunset.cim.sdk.android.CIMListenerManager;
import com.farsunset.cim.sdk.android.CIMPushManager;
import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;
import com.galvivo.user.UserProvider;

import org.greenrobot.eventbus.EventBus;

import api.HostConfig;
import playerevent.RoomInfoEvent;
import roomstate.RoomStateHolder;

/**
 * The room's push connection: binds this user on the relay, joins the room of RoomStateHolder and sends heartbeats,
 * the play state and the episode. The answer to the bind, and a refused join, reach the room page as RoomInfoEvent.
 * Positions are in seconds.
 */
public class RoomManager implements CIMEventListener {
    private static final RoomManager instance = new RoomManager();

    /** The room page's video (drama) id. */
    public String roomId;

    public static RoomManager getInstance() {
        return instance;
    }

    /** Connects this user to the relay; listeners hear onConnectFinished. */
    public void bind(Context context) {
        CIMListenerManager.registerMessageListener(this);
        CIMPushManager.connect(context, HostConfig.watchSearchSocketUrl,
                String.valueOf(UserProvider.getInstance().getUser().getId()));
    }

    public void addListener(CIMEventListener listener) {
        CIMListenerManager.registerMessageListener(listener);
    }

    public void removeListener(CIMEventListener listener) {
        CIMListenerManager.removeMessageListener(listener);
    }

    /** The room page binds again; the answer is its RoomInfoEvent. */
    public void startRoom(Activity activity) {
        bind(activity);
    }

    public void sendHeartbeat(Context context) {
        if (context != null) {
            send(context, "heartbeat", new SentBody());
        }
    }

    /** Joins the room with the password entered; the others hear "newcomer". */
    public void joinRoom(Context context) {
        SentBody body = new SentBody();
        body.put("password", RoomStateHolder.getInstance().password);
        if (UserProvider.getInstance().getUserDetail() != null) {
            body.put("userHeadImg", UserProvider.getInstance().getUserDetail().getAvatar());
        }
        send(context, "room_join", body);
    }

    /** Stores the play state in the room; with broadcast, the others get it as "video_control" and follow it. */
    public void saveProgress(Context context, int movieId, long position, boolean playing, boolean broadcast) {
        SentBody body = new SentBody();
        body.put("videoId", String.valueOf(movieId));
        body.put("videoProgress", String.valueOf(position));
        body.put("pause", playing ? "0" : "1");
        body.put("videoAdjustTime", String.valueOf(System.currentTimeMillis()));
        body.put("updateProgress", broadcast ? "1" : "0");
        body.put("broadcast", String.valueOf(broadcast));
        send(context, "room_sync", body);
    }

    /** The episode now playing; the others switch to it. */
    public void recordEpisode(Context context, String source, int episode) {
        SentBody body = new SentBody();
        body.put("playSource", source);
        body.put("videoNum", String.valueOf(episode));
        send(context, "room_episode", body);
    }

    private void send(Context context, String key, SentBody body) {
        body.setKey(key);
        body.put("roomId", RoomStateHolder.getInstance().roomId);
        CIMPushManager.sendRequest(context, body);
    }

    @Override
    public void onReplyReceived(ReplyBody body) {
        if ("client_bind".equals(body.getKey()) || ("room_join".equals(body.getKey()) && !"200".equals(body.getCode()))) {
            EventBus.getDefault().post(new RoomInfoEvent(body));
        }
    }

    @Override
    public void onMessageReceived(Message message) {
    }

    @Override
    public void onSendFinished(SentBody body) {
    }

    @Override
    public void onNetworkChanged(NetworkInfo info) {
    }

    @Override
    public void onConnectFinished(boolean hasAutoBind) {
    }

    @Override
    public void onConnectionClosed() {
    }

    @Override
    public void onConnectFailed() {
    }

    @Override
    public int getEventDispatchOrder() {
        return 0;
    }
}
