package com.mitavio.sdk.interspage;

import com.mitavio.sdk.interstitial.InterstitialAdListener;

/**
 * Stand-in for the mediation SDK's inters page listener (an ad service, not rebuilt): it reports
 * through the interstitial listener's methods.
 */
public interface IntersPageAdListener extends InterstitialAdListener {
}
