/*
 * Starts the TTAdSdk ad library and passes the outcome to every caller that asked while a start
 * was running. init rejects bad input and answers at once after an earlier success. Otherwise it
 * queues the caller's callback in a shared list, and only a call made in NOT_INIT or INIT_FAIL
 * state builds the config and starts the SDK. The SDK's success or fail callback, or an exception
 * thrown while starting, sets the final state, notifies each queued callback and empties the list.
 * checkEventId separately reads the cached configuration.
 */
package com.mitavio.sdk.mobileads;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.mitavio.sdk.utils.AdLog;
import com.mitavio.sdk.utils.cache.DataCache;
import com.mitavio.sdk.utils.model.Configurations;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TiktokSingleTon {

    private InitState mInitState = InitState.NOT_INIT;
    /**
     * CopyOnWriteArrayList iterates over a snapshot, so the SDK callback can loop over it while
     * another thread adds a listener without a ConcurrentModificationException.
     */
    private final List<InitCallback> mCallbacks = new CopyOnWriteArrayList<>();


    public enum InitState {
        NOT_INIT, // SDK init not start
        INIT_PENDING, // SDK init in progress
        INIT_SUCCESS, // SDK init success
        INIT_FAIL // SDK init fail
    }

    /**
     * The single shared instance is created when TiktokHolder is first loaded, which happens on
     * the first getInstance call.
     */
    TiktokSingleTon() {
    }

    public static TiktokSingleTon getInstance() {
        return TiktokHolder.INSTANCE;
    }

    public void init(Context context, String appId, final InitCallback listener) {
        // A null context or empty appId fails at once; the state is left unchanged and the
        // callback is never queued.
        if (context == null || TextUtils.isEmpty(appId)) {
            if (listener != null) {
                listener.onFailed("Init Failed: AppKey is empty");
            }
            return;
        }

        // After a success, later callers get onSuccess synchronously and are not added to the
        // queue.
        if (InitState.INIT_SUCCESS == mInitState) {
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }


        // The callback is queued before the pending check, so a caller that arrives during a
        // running start is notified when that start finishes.
        if (listener != null) {
            mCallbacks.add(listener);
        }

        if (InitState.INIT_PENDING == mInitState) {
            return;
        }

        // INIT_FAIL also reaches this point, so the next call after a failure retries from
        // scratch. Setting PENDING before building the config makes concurrent calls queue instead
        // of starting a second init.
        mInitState = InitState.INIT_PENDING;

        try {
            TTAdConfig config = new TTAdConfig.Builder()
                    .appId(appId)
                    .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                    .titleBarTheme(1)
                    .allowShowNotify(true) //是否允许sdk展示通知栏提示
                    .appName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString())
                    .directDownloadNetworkType(4, 3, 1, 2, 5) //允许直接下载的网络状态集合
                    .supportMultiProcess(false) //是否支持多进程，true支持
                    .needClearTaskReset()
                    .build();

            TTAdSdk.init(context.getApplicationContext(), config, new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    AdLog.getSingleton().LogE("TikTokAdapter", "Tiktok SDK Init Success");
                    // The state is set before notifying, so a callback that calls init again sees
                    // INIT_SUCCESS and gets an immediate onSuccess instead of joining a list that
                    // is about to be cleared.
                    mInitState = InitState.INIT_SUCCESS;
                    for (InitCallback callback : mCallbacks) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                    // Emptying the list means a later retry notifies only its own callers.
                    mCallbacks.clear();
                }

                @Override
                public void fail(int code, String msg) {
                    AdLog.getSingleton().LogE("TikTokAdapter", "Tiktok SDK Init fail msg = " + msg);
                    mInitState = InitState.INIT_FAIL;
                    for (InitCallback callback : mCallbacks) {
                        if (callback != null) {
                            callback.onFailed("Init Failed: " + msg);
                        }
                    }
                    mCallbacks.clear();
                }
            });

        } catch (Exception e) {
            // Covers a builder or TTAdSdk.init that throws synchronously; a null exception message
            // produces "Init Failed: null".
            mInitState = InitState.INIT_FAIL;
            for (InitCallback callback : mCallbacks) {
                if (callback != null) {
                    callback.onFailed("Init Failed: " + e.getMessage());
                }
            }
            mCallbacks.clear();
        }

    }

    public interface InitCallback {
        void onSuccess();

        void onFailed(String msg);
    }

    private static class TiktokHolder {
        private static final TiktokSingleTon INSTANCE = new TiktokSingleTon();
    }

    //是否开启eventId配置
    public boolean checkEventId() {

        // Returns true only when a Configurations object cached under "Config" has events whose id
        // list contains 1002; a missing config or missing events gives false.
        Configurations configurations = DataCache.getInstance().getFromMem("Config", Configurations.class);
        if (configurations != null && configurations.getEvents() != null) {
            List<Integer> idsList = configurations.getEvents().getIds();
            if(idsList.contains(1002)){
                return true;
            }
        }
        return false;
    }
}
