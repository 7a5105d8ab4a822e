package api;

import com.base.model.proto.ApiResultProto;
import com.galvivo.user.UserProvider;

import java.util.Map;

import net.ApiCall;
import net.ResponseCallback;
import security.KeyManager;

/**
 * Start-up calls the room features rest on (the secondary key, the device user) and the drama detail.
 */
public class RoomApi {
    private static final RoomApi instance = new RoomApi();

    public static RoomApi getInstance() {
        return instance;
    }

    /** Drops the key of an earlier start, so the splash waits for this start's key. */
    public void prepare() {
        KeyManager.getInstance().setSecondaryKey(null);
    }

    /** Signs the device user in; rooms are created and joined under that user. */
    public void start() {
        UserProvider.getInstance().login();
    }

    /** The key is kept in KeyManager before the callback runs. */
    public void fetchSecondaryKey(ResponseCallback<ApiResultProto.ApiResult> callback) {
        new ApiCall<>(ApiClient.getInstance().getProto("/api/proto/v5/key/secondary", null).toFlowable()
                .doOnNext(result -> {
                    if (ApiResultChecker.isSuccess((int) result.getCode())) {
                        KeyManager.getInstance().setSecondaryKey(
                                ApiResultProto.SecondaryKeyVO.parseFrom(result.getData()).getKey());
                    }
                }))
                .compose(RxSchedulers.ioToMain())
                .subscribe(callback);
    }

    /** params: id. The reply's data is a DramaVO. */
    public ApiCall<ApiResultProto.ApiResult> getDetail(Map<String, String> params) {
        return ApiClient.getInstance().getProto("/api/proto/v5/drama/detail", params);
    }

    /** params: userId, title, des, videoId, cover, playSource, password, userHeadImg. The reply's data is the new ChatRoomVO. */
    public ApiCall<ApiResultProto.ApiResult> createRoom(Map<String, String> params) {
        return ApiClient.getInstance().postProto(HostConfig.watchSearchHttpUrl + "/create", params);
    }

    /** params: roomId. The reply's data is the ChatRoomVO as it is now. */
    public ApiCall<ApiResultProto.ApiResult> getRoomDetail(Map<String, String> params) {
        return ApiClient.getInstance().getProto(HostConfig.watchSearchHttpUrl + "/detail", params);
    }
}
