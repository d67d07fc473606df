package com.mitavio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mitavio.sdk.core.FullscreenAd;
import com.mitavio.sdk.utils.AdLog;
import com.mitavio.sdk.utils.AdScenesManager;
import com.mitavio.sdk.utils.AdsPrefersUtils;
import com.mitavio.sdk.utils.error.Error;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the mediation SDK's entry point (an ad service, not rebuilt). Init fails on an
 * empty app key; otherwise it stores the game's placement ids (integer manifest meta-data) as the
 * SDK does after its config, and the fullscreen ads become available. Every ad it shows is served
 * by the mediation network TopOn at a fixed eCPM.
 */
public class OmAds {
    public static final String NETWORK = "TopOn";
    public static final double ECPM = 2.0;

    private static final List<ImpressionDataListener> IMPRESSION_LISTENERS = new CopyOnWriteArrayList<>();
    private static boolean sInit;
    private static double sLifetimeValue;

    public static void init(Activity activity, InitConfiguration configuration, InitCallback callback) {
        if (TextUtils.isEmpty(configuration.getAppKey())) {
            callback.onError(new Error(111, "Init Failed: AppKey is empty"));
            return;
        }
        sInit = true;
        storePlacementId(activity, "om_banner_id", "om_banner_id");
        storePlacementId(activity, "om_splash_id", "key_splash_id");
        storePlacementId(activity, "om_native_id", "key_native_id");
        AdsPrefersUtils.setParam(activity, "realCountry", Locale.getDefault().getCountry());
        callback.onSuccess();
        FullscreenAd.loadAll();
    }

    public static boolean isInit() {
        return sInit;
    }

    public static void setLogEnable(boolean enable) {
        AdLog.getSingleton().setEnabled(enable);
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        if (!IMPRESSION_LISTENERS.contains(listener)) {
            IMPRESSION_LISTENERS.add(listener);
        }
    }

    private static void storePlacementId(Context context, String metaKey, String prefKey) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.containsKey(metaKey)) {
                AdsPrefersUtils.setParam(context, prefKey, String.valueOf(metaData.getInt(metaKey)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            AdLog.getSingleton().LogE("OmAds", e.toString());
        }
    }

    /**
     * One impression of a shown ad: the impression listeners are told first, then the ad type's
     * scene data is filled.
     */
    public static void reportImpression(String adType, String placementId, AdScenesManager.BaseAdData data) {
        double revenue = ECPM / 1000.0;
        sLifetimeValue += revenue;
        String unitId = NETWORK.toLowerCase() + "_" + placementId;
        String instanceName = NETWORK + " " + adType;
        JSONObject json = new JSONObject();
        try {
            json.put("ad_network_name", NETWORK);
            json.put("placement_ad_type", adType);
            json.put("ad_network_unit_id", unitId);
            json.put("placement_id", placementId);
            json.put("revenue", revenue);
            json.put("lifetime_value", sLifetimeValue);
            json.put("instance_name", instanceName);
        } catch (JSONException ignored) {
        }
        for (ImpressionDataListener listener : IMPRESSION_LISTENERS) {
            listener.onImpression(null, new ImpressionData(json));
        }
        data.setAdNetworkName(NETWORK);
        data.setInstanceId(unitId);
        data.setInstanceName(instanceName);
        data.setPlacementAdType(adType);
        data.setPlacementId(placementId);
        data.setRevenue(revenue);
        data.setEcpm(String.valueOf(ECPM));
        data.setLifeTimeValue(String.valueOf(sLifetimeValue));
    }

    /**
     * The ad creative of a banner, native or splash ad: a plain coloured block with the ad type on
     * it. Each time it is attached to a window it counts as shown; a click on it is a click on the
     * ad.
     */
    public static View adView(Context context, final String adType, final String placementId, int color,
                              final AdScenesManager.BaseAdData data, final Runnable onShown, final Runnable onClicked) {
        TextView view = new TextView(context);
        view.setText(adType + " Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setOnClickListener(v -> onClicked.run());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                reportImpression(adType, placementId, data);
                onShown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
