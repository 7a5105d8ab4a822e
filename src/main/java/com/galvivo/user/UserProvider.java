/*
 * Holds the device's user in memory, backed by the "user_info" entry of ConfigRepository.
 * getUserInfo loads that entry on first use. login and updateUser post to the server and, on a 200
 * reply, replace both the memory copy and the stored entry, so the next start sees the latest
 * user. The lock on this object guards userInfo between the reading getters and the network
 * callbacks.
 */
package com.galvivo.user;

import com.galvivo.request.net.data.JsonResponse;
import com.galvivo.request.utils.DeviceUtils;
import com.galvivo.user.net.UserResp;

import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import api.RxSchedulers;
import config.ConfigRepository;
import net.ResponseCallback;

import event.UserEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The device's user: signed in at start-up, kept between starts.
 */
public class UserProvider {
    private static final UserProvider instance = new UserProvider();

    private UserResp userInfo;

    public static UserProvider getInstance() {
        return instance;
    }

    public synchronized UserResp getUserInfo() {
        // A null field means storage is read again, so each call retries the entry until one
        // exists.
        if (userInfo == null) {
            userInfo = ConfigRepository.getInstance().get(UserResp.class, "user_info");
        }
        return userInfo;
    }

    public UserResp.User getUser() {
        UserResp info = getUserInfo();
        return info == null ? null : info.getUser();
    }

    /** True once the device's user has signed in. */
    public boolean isLogin() {
        return getUser() != null;
    }

    public UserResp.UserDetail getUserDetail() {
        UserResp info = getUserInfo();
        return info == null ? null : info.getUserDetail();
    }

    public void login() {
        Map<String, String> params = new HashMap<>();
        // The device id from DeviceUtils is the only parameter.
        params.put("deviceId", DeviceUtils.getDeviceId());
        ApiClient.getInstance().post("/api/user/login.do", null, params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String json) {
                        JsonResponse response = new JsonResponse(json);
                        // A failed or refused sign-in leaves the previous user in place, and
                        // observers are told nothing.
                        if (response.isSuccess()) {
                            UserResp resp = response.parse(UserResp.class, true);
                            // The write takes the same lock as getUserInfo, so a reader never
                            // races the callback's write.
                            synchronized (UserProvider.this) {
                                userInfo = resp;
                            }
                            // Saved outside the lock; unlike updateUser, login posts no UserEvent.
                            ConfigRepository.getInstance().save(resp, "user_info");
                        }
                    }
                });
    }

    /** Changes one field of the user (nickname or avatar) on the server; UserEvent 4 follows. */
    public void updateUser(String field, String value) {
        Map<String, String> params = new HashMap<>();
        // Needs a signed-in user, since the id comes from getUser().
        params.put("userId", String.valueOf(getUser().getId()));
        // field is used as the parameter name exactly as it is given.
        params.put(field, value);
        ApiClient.getInstance().post("/api/user/update.do", null, params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String json) {
                        JsonResponse response = new JsonResponse(json);
                        if (response.isSuccess()) {
                            UserResp resp = response.parse(UserResp.class, true);
                            synchronized (UserProvider.this) {
                                userInfo = resp;
                            }
                            ConfigRepository.getInstance().save(resp, "user_info");
                            EventBus.getDefault().post(new UserEvent(4));
                        }
                    }
                });
    }

    public void requestAvatarList(ResponseCallback<String> callback) {
        // The callback gets the raw reply text and is left to parse it.
        ApiClient.getInstance().get("/api/user/getAvatarList.do", null, null)
                .compose(RxSchedulers.ioToMain())
                .subscribe(callback);
    }
}
