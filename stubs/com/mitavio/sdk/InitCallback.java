package com.mitavio.sdk;

import com.mitavio.sdk.utils.error.Error;

/**
 * Stand-in for the mediation SDK's init callback (an ad service, not rebuilt).
 */
public interface InitCallback {
    void onSuccess();

    void onError(Error error);
}
