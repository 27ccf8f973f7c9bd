/*
 * Stand-in for the Chartboost ads SDK's delegate: see Chartboost.
 */
package com.chartboost.sdk;

public abstract class ChartboostDelegate {

    public void didCompleteRewardedVideo(String location, int reward) {
    }
}
