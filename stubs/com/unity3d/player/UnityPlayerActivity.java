package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's UnityPlayerActivity (the host engine, not here): a plain Activity, the
 * game's activity.
 */
public class UnityPlayerActivity extends Activity {
}
