package roomstate;

import com.base.model.proto.ChatRoomProto;

/**
 * The room this device is in: its id and password as entered, whether this member only watches, and the room as loaded.
 */
public class RoomStateHolder {
    private static final RoomStateHolder instance = new RoomStateHolder();

    public String roomId;
    public String password;
    public boolean audience;
    public String playFlag;
    public ChatRoomProto.ChatRoomVO roomInfo;
    private ChatRoomProto.ChatRoomVO chatRoom;

    public static RoomStateHolder getInstance() {
        return instance;
    }

    public boolean isAudience() {
        return audience;
    }

    public ChatRoomProto.ChatRoomVO getChatRoom() {
        return chatRoom;
    }

    public void setChatRoom(ChatRoomProto.ChatRoomVO chatRoom) {
        this.chatRoom = chatRoom;
    }
}
