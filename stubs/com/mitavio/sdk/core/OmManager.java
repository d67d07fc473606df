package com.mitavio.sdk.core;

import com.mitavio.sdk.OmAds;

/**
 * Stand-in for the mediation SDK's manager (an ad service, not rebuilt): init state, video sound
 * and the GDPR consent.
 */
public class OmManager {
    private static final OmManager INSTANCE = new OmManager();
    private boolean mVideoSoundEnable = true;
    private boolean mGDPRConsent;

    public static OmManager getInstance() {
        return INSTANCE;
    }

    public boolean isInit() {
        return OmAds.isInit();
    }

    public void setVideoSoundEnable(boolean enable) {
        mVideoSoundEnable = enable;
    }

    public void setGDPRConsent(boolean consent) {
        mGDPRConsent = consent;
    }

    public boolean getGDPRConsent() {
        return mGDPRConsent;
    }
}
