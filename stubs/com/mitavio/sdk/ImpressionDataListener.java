package com.mitavio.sdk;

import com.mitavio.sdk.utils.error.Error;

/**
 * Stand-in for the mediation SDK's impression listener (an ad service, not rebuilt).
 */
public interface ImpressionDataListener {
    void onImpression(Error error, ImpressionData impressionData);
}
