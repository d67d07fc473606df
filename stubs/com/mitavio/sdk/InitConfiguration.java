package com.mitavio.sdk;

/**
 * Stand-in for the mediation SDK's init configuration (an ad service, not rebuilt).
 */
public class InitConfiguration {
    private final String mAppKey;

    private InitConfiguration(Builder builder) {
        mAppKey = builder.mAppKey;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public static class Builder {
        private String mAppKey;

        public Builder appKey(String appKey) {
            mAppKey = appKey;
            return this;
        }

        public Builder logEnable(boolean enable) {
            return this;
        }

        public Builder channel(String channel) {
            return this;
        }

        public InitConfiguration build() {
            return new InitConfiguration(this);
        }
    }
}
