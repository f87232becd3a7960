// Stand-in for Audience Network's S2SRewardedVideoAdListener (not served): adds the answer of the
// publisher's reward server, which the stand-in never calls (it has no such server).
package com.facebook.ads;

public interface S2SRewardedVideoAdListener extends RewardedVideoAdListener {
    void onRewardServerSuccess();

    void onRewardServerFailed();
}
