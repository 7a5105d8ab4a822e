/*
 * Sends the room detail and room creation requests through RoomApi with the io-to-main schedulers
 * and passes the parsed ChatRoomVO to a small callback interface. An ApiResult counts as success
 * when ApiResultChecker accepts its code, and its data bytes are then parsed as a ChatRoomVO
 * protobuf.
 */
package roomnav;

import android.content.Context;

import com.base.model.proto.ApiResultProto;
import com.base.model.proto.ChatRoomProto;
import com.galvivo.user.UserProvider;

import java.util.HashMap;

import api.ApiResultChecker;
import api.RoomApi;
import api.RxSchedulers;
import net.ResponseCallback;

/**
 * Creates a watch-together room for a drama and loads a room; the callbacks run on the main thread.
 */
public class RoomNavigator {

    /**
     * Called once per load: ok true with the parsed room, or ok false with a null room when the
     * code is rejected or the request fails.
     */
    public interface LoadCallback {
        void onLoaded(boolean ok, ChatRoomProto.ChatRoomVO room);
    }

    /**
     * videoId and roomId are read from the room the server returned, not taken from the arguments
     * to createRoom.
     */
    public interface CreateCallback {
        void onCreated(ChatRoomProto.ChatRoomVO room, String videoId, String roomId);
    }

    /**
     * The roomId is sent as its decimal string in the request parameters.
     */
    public static void loadRoom(Context context, long roomId, LoadCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("roomId", String.valueOf(roomId));
        RoomApi.getInstance().getRoomDetail(params).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseCallback<ApiResultProto.ApiResult>() {
                    @Override
                    public void onSuccess(ApiResultProto.ApiResult result) throws Throwable {
                        // The long code is cast to int before ApiResultChecker checks it.
                        if (ApiResultChecker.isSuccess((int) result.getCode())) {
                            // If parseFrom throws, ApiCall passes the exception to onError below,
                            // so the caller receives onLoaded(false, null).
                            callback.onLoaded(true, ChatRoomProto.ChatRoomVO.parseFrom(result.getData()));
                        } else {
                            callback.onLoaded(false, null);
                        }
                    }

                    // Reports the failure to the caller first and then lets the base class log it,
                    // returning false (not handled).
                    @Override
                    public boolean onError(Throwable throwable) {
                        callback.onLoaded(false, null);
                        return super.onError(throwable);
                    }
                });
    }

    /** The signed-in user creates the room on the drama's first source; only a created room is called back. */
    public static void createRoom(Context context, String title, String des, long videoId, String cover, String playSource,
                                  String password, CreateCallback callback) {
        // Every value is sent as a string, with videoId converted from its long.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(UserProvider.getInstance().getUser().getId()));
        params.put("title", title);
        params.put("des", des);
        params.put("videoId", String.valueOf(videoId));
        params.put("cover", cover);
        params.put("playSource", playSource);
        params.put("password", password);
        // The avatar is sent only when user detail has loaded; otherwise the request has no
        // userHeadImg key.
        if (UserProvider.getInstance().getUserDetail() != null) {
            params.put("userHeadImg", UserProvider.getInstance().getUserDetail().getAvatar());
        }
        // This callback does not override onError, so a failed request is only logged by the base
        // class and the caller is never called.
        RoomApi.getInstance().createRoom(params).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseCallback<ApiResultProto.ApiResult>() {
                    @Override
                    public void onSuccess(ApiResultProto.ApiResult result) throws Throwable {
                        // A rejected code also ends here with no callback.
                        if (ApiResultChecker.isSuccess((int) result.getCode())) {
                            ChatRoomProto.ChatRoomVO room = ChatRoomProto.ChatRoomVO.parseFrom(result.getData());
                            callback.onCreated(room, String.valueOf(room.getVideoId()), String.valueOf(room.getId()));
                        }
                    }
                });
    }
}
