package com.galvivo.request.utils;

import com.galvivo.request.net.data.ConfigCateList;
import com.galvivo.request.net.data.JsonResponse;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import api.RxSchedulers;
import app.ad.AppContext;
import event.HomeTagDataEvent;
import kotlin.jvm.functions.Function2;
import net.ResponseCallback;
import util.CacheStore;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the home category list: cached on disk, fetched from /api/v3/index/cateList. Observers get
 * the cached list when they register and (null, true) when the server refuses the request; every
 * fetch ends with a HomeTagDataEvent telling whether it succeeded.
 */
public class CacheRefreshHelper {
    public static final CacheRefreshHelper instance = new CacheRefreshHelper();

    private static final String CACHE_KEY = "home_cate_list";

    private final List<Function2<ConfigCateList, Boolean, Integer>> observers = new ArrayList<>();
    private ConfigCateList cateList;
    private boolean fetched;

    /** Runs on the main thread. */
    public void observeCateList(Function2<ConfigCateList, Boolean, Integer> observer) {
        observers.add(observer);
        observer.invoke(getCateList(), false);
    }

    public ConfigCateList getCateList() {
        if (cateList == null) {
            cateList = CacheStore.get(AppContext.getContext(), CACHE_KEY, ConfigCateList.class, null);
        }
        return cateList;
    }

    /** A copy of the list, free to change. */
    public ConfigCateList getCateConfig() {
        ConfigCateList list = getCateList();
        if (list == null) {
            return null;
        }
        ConfigCateList copy = new ConfigCateList();
        copy.addAll(list);
        return copy;
    }

    public void clearCache() {
        cateList = new ConfigCateList();
        CacheStore.put(AppContext.getContext(), CACHE_KEY, cateList, null);
    }

    /** Fetches the list; without force only when it was not fetched yet in this run. */
    public void refresh(boolean force) {
        if (!force && fetched) {
            return;
        }
        ApiClient.getInstance().get("/api/v3/index/cateList", RequestHeaders.getDefault(), null)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String body) {
                        JsonResponse response = new JsonResponse(body);
                        ConfigCateList list = response.isSuccess() ? response.parse(ConfigCateList.class, true) : null;
                        if (list == null) {
                            for (Function2<ConfigCateList, Boolean, Integer> observer : new ArrayList<>(observers)) {
                                observer.invoke(null, true);
                            }
                            EventBus.getDefault().post(new HomeTagDataEvent(false));
                            return;
                        }
                        fetched = true;
                        cateList = list;
                        CacheStore.put(AppContext.getContext(), CACHE_KEY, list, null);
                        EventBus.getDefault().post(new HomeTagDataEvent(true));
                    }

                    @Override
                    public boolean onError(Throwable throwable) {
                        EventBus.getDefault().post(new HomeTagDataEvent(false));
                        return super.onError(throwable);
                    }
                });
    }
}
