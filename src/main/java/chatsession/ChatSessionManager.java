package chatsession;

import com.base.model.proto.ChatRoomProto;
import com.farsunset.cim.sdk.android.CIMPushManager;
import com.farsunset.cim.sdk.android.model.SentBody;
import com.galvivo.user.UserProvider;

import app.ad.AppContext;
import roomstate.RoomStateHolder;

/**
 * The watch-together session of the page that closes: leaving ends it. The room's creator dissolves the room (the
 * others hear "dissolve"); a member exits it (the others hear "user_exit"). Without a room there is nothing to end.
 */
public class ChatSessionManager {
    private static final ChatSessionManager instance = new ChatSessionManager();

    public static ChatSessionManager getInstance() {
        return instance;
    }

    public void release() {
        RoomStateHolder state = RoomStateHolder.getInstance();
        ChatRoomProto.ChatRoomVO room = state.getChatRoom();
        if (room == null) {
            return;
        }
        state.setChatRoom(null);
        state.roomInfo = null;
        SentBody body = new SentBody();
        body.setKey(room.getCreatorId() == UserProvider.getInstance().getUser().getId() ? "room_dissolve" : "room_exit");
        body.put("roomId", String.valueOf(room.getId()));
        CIMPushManager.sendRequest(AppContext.getContext(), body);
    }
}
