package playerevent;

import com.base.model.proto.UserProto;

/**
 * A member of the room (the creator, a member present at load, or a newcomer).
 */
public class UserInfoEvent {
    public UserProto.UserVO user;

    public UserInfoEvent(UserProto.UserVO user) {
        this.user = user;
    }
}
