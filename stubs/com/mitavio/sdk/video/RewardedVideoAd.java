package com.mitavio.sdk.video;

import android.util.Base64;

import com.mitavio.sdk.core.FullscreenAd;
import com.mitavio.sdk.utils.AdScenesManager;
import com.mitavio.sdk.utils.error.Error;
import com.mitavio.sdk.utils.model.Scene;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the mediation SDK's rewarded video (an ad service, not rebuilt). A shown video
 * plays to its end and rewards; the reward secret is the Base64 of the reward's JSON (scene, extra
 * ids, time).
 */
public class RewardedVideoAd extends FullscreenAd {
    private static final RewardedVideoAd AD = new RewardedVideoAd();
    private RewardedVideoListener mListener;
    private final JSONObject mExtIds = new JSONObject();

    private RewardedVideoAd() {
        super("Rewarded");
    }

    public static void setAdListener(RewardedVideoListener listener) {
        AD.mListener = listener;
    }

    public static boolean isReady() {
        return AD.isLoaded();
    }

    public static void setExtId(String key, String value) {
        try {
            AD.mExtIds.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public static void showAd() {
        AD.show("");
    }

    public static void showAd(String sceneName) {
        AD.show(sceneName);
    }

    @Override
    protected AdScenesManager.BaseAdData data() {
        return AdScenesManager.instance().getRewardData();
    }

    @Override
    protected void onAvailabilityChanged(boolean available) {
        if (mListener != null) {
            mListener.onRewardedVideoAvailabilityChanged(available);
        }
    }

    @Override
    protected void onShowFailed(Scene scene, Error error) {
        if (mListener != null) {
            mListener.onRewardedVideoAdShowFailed(scene, error);
        }
    }

    @Override
    protected void play(Scene scene) {
        JSONObject reward = new JSONObject();
        try {
            reward.put("scene", scene.toString());
            reward.put("ext", mExtIds);
            reward.put("time", System.currentTimeMillis());
        } catch (JSONException ignored) {
        }
        data().setRvBase64Value(Base64.encodeToString(reward.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        if (mListener != null) {
            mListener.onRewardedVideoAdShowed(scene);
            mListener.onRewardedVideoAdStarted(scene);
            mListener.onRewardedVideoAdRewarded(scene);
            mListener.onRewardedVideoAdEnded(scene);
            mListener.onRewardedVideoAdClosed(scene);
        }
    }
}
