/*
 * Stand-in for the Chartboost ads SDK, an ad service that is not rebuilt here. The lifecycle calls
 * do nothing; cacheRewardedVideo makes a video ready at a location, and showRewardedVideo plays it
 * at once, tells the delegate it was watched to the end and leaves the location empty.
 */
package com.chartboost.sdk;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {

    private static final Set<String> cachedVideos = new HashSet<>();
    private static ChartboostDelegate delegate;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void cacheRewardedVideo(String location) {
        cachedVideos.add(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return cachedVideos.contains(location);
    }

    public static void showRewardedVideo(String location) {
        if (cachedVideos.remove(location) && delegate != null) {
            // no reward is set up for a location here
            delegate.didCompleteRewardedVideo(location, 0);
        }
    }

    public static boolean onBackPressed() {
        return false;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
