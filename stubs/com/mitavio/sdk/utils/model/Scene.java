package com.mitavio.sdk.utils.model;

/**
 * Stand-in for the mediation SDK's ad scene (an ad service, not rebuilt).
 */
public class Scene {
    private final String mName;

    public Scene(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return "Scene{n='" + mName + "'}";
    }
}
