package com.priletec.ads;

import com.unity3d.player.UnityPlayer;

/**
 * Hands ad results to the game: each value goes to the Unity object "AdsCallbackCenter" through
 * UnityPlayer.UnitySendMessage, one C# method per kind of value.
 */
public class AdsCallbackCenter {

    /**
     * Must equal the name of the GameObject in the Unity scene; otherwise every message below is
     * dropped.
     */
    private static final String GAME_OBJECT = "AdsCallbackCenter";

    public static void sendMessageToEngine(String message) {
        // The third argument is the C# method name; renaming it on either side stops that kind of
        // value from arriving.
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnEngineMessage", message);
    }

    public static void sendGoogleId(String googleId) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnGoogleId", googleId);
    }

    public static void sendRewardSecretBase64(String secret) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnRewardSecret", secret);
    }

    public static void sendAdImpressionData(String data) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnAdImpressionData", data);
    }

    public static void sendReYunResultData(String result) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnReYunResult", result);
    }

    public static void sendReYunId(String reYunId) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnReYunId", reYunId);
    }
}
