/*
 * Stand-in for the app's ad service. No ad network exists here: each call only logs, under the tag
 * "Ad", the ad it stands for; nothing is fetched or shown.
 */
package com.Belrorio.yadavarDrug;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

public class Ad {
    private static final String TAG = "Ad";

    public static void InitializePandora(Context context) {
        Log.i(TAG, "InitializePandora");
    }

    public static void InitializeAds(Context context) {
        Log.i(TAG, "InitializeAds");
    }

    public static void ShowBanner(Activity activity, View banner) {
        Log.i(TAG, "ShowBanner " + activity.getClass().getSimpleName());
    }

    public static void ShowInterstitial(Context context) {
        Log.i(TAG, "ShowInterstitial");
    }

    public static void ShowEndSplash() {
        Log.i(TAG, "ShowEndSplash");
    }
}
