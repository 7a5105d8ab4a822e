/*
 * Holds the reward-ad settings from the "reward" section of the remote ad config: four placements,
 * each with a matching interval string. All are kept as raw strings and are null when their key is
 * absent.
 */
package ad.remote;

import com.google.gson.annotations.SerializedName;

public class RemoteAdRewardItem {

    @SerializedName("preReward")
    public String preReward;

    @SerializedName("indexReward")
    public String indexReward;

    @SerializedName("preDownloadReward")
    public String preDownloadReward;

    /**
     * The interval keys join a camelCase name and an "_interval" suffix, such as
     * "preReward_interval", so they follow neither the field names nor a single naming style.
     */
    @SerializedName("preReward_interval")
    public String preRewardInterval;

    @SerializedName("preDownloadReward_interval")
    public String preDownloadRewardInterval;

    @SerializedName("indexReward_interval")
    public String indexRewardInterval;

    @SerializedName("pointsReward")
    public String pointsReward;

    @SerializedName("pointsReward_interval")
    public String pointsRewardInterval;

    @Override
    public String toString() {
        return "RemoteAdConfigRewardItem{" +
                "preReward='" + preReward + '\'' +
                ", indexReward='" + indexReward + '\'' +
                ", preDownloadReward='" + preDownloadReward + '\'' +
                ", preReward_interval='" + preRewardInterval + '\'' +
                ", indexReward_interval='" + indexRewardInterval + '\'' +
                ", preDownloadReward_interval='" + preDownloadRewardInterval + '\'' +
                ", pointsReward='" + pointsReward + '\'' +
                ", pointsReward_interval='" + pointsRewardInterval + '\'' +
                '}';
    }
}
