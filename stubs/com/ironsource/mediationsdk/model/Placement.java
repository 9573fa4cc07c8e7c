// Stand-in for the ironSource mediation SDK's com.ironsource.mediationsdk.model.Placement (not
// served by any registry reachable here). Field names follow the SDK's, since the app sends this
// object to its server as Gson JSON.
package com.ironsource.mediationsdk.model;

/**
 * Only getPlacementName is offered; the SDK's getRewardName, getRewardAmount and getPlacementId
 * are missing here.
 */
public class Placement {
    private final int mPlacementId;
    private final String mPlacementName;
    private final String mRewardName;
    private final int mRewardAmount;

    public Placement(int placementId, String placementName, String rewardName, int rewardAmount) {
        mPlacementId = placementId;
        mPlacementName = placementName;
        mRewardName = rewardName;
        mRewardAmount = rewardAmount;
    }

    public String getPlacementName() {
        return mPlacementName;
    }
}
