/*
 * Carries the interstitial settings parsed from the "interstitial" section of the remote ad
 * config: one string per placement, a switch-count threshold, and a second group of per-placement
 * interval strings. Every string stays exactly as sent, so whoever reads it does any numeric
 * parsing and must handle null for absent keys. The JSON keys are snake_case and differ from the
 * field names, so the annotations, not the field names, must match what the server sends.
 */
package ad.remote;

import com.google.gson.annotations.SerializedName;

public class RemoteAdInterstitialItem {
    @SerializedName("launch_complete_interstitial")
    public String launchCompleteInterstitial;

    @SerializedName("home_interstitial")
    public String homeInterstitial;

    @SerializedName("rankings_interstitial")
    public String rankingsInterstitial;

    @SerializedName("my_page_interstitial")
    public String myPageInterstitial;

    @SerializedName("search_page_interstitial")
    public String searchPageInterstitial;

    @SerializedName("playback_page_interstitial")
    public String playbackPageInterstitial;

    @SerializedName("history_page_interstitial")
    public String historyPageInterstitial;

    @SerializedName("playback_pause_vertical_interstitial")
    public String playbackPauseVerticalInterstitial;

    @SerializedName("download_page_interstitial")
    public String downloadPageInterstitial;

    @SerializedName("player_pause_landscape_interstitial")
    public String playerPauseLandscapeInterstitial;

    @SerializedName("application_resume_interstitial")
    public String applicationResumeInterstitial;

    @SerializedName("room_interstitial")
    public String roomInterstitial;

    /**
     * Gson keeps the initializer value 15 when this key is absent, because the class has a
     * no-argument constructor. The empty substitute returned by getInterstitial also carries 15.
     */
    @SerializedName("home_change_count_interstitial")
    public int homeSwitchTimes = 15;

    //-------------------------------interval----------------------------------/

    @SerializedName("home_interstitial_interval")
    public String homeInterstitialInterval;

    /**
     * Interval strings exist for ten of the twelve placements; launch_complete and room have none,
     * so there is no interval field to read for those two.
     */
    @SerializedName("rankings_interstitial_interval")
    public String rankingsInterstitialInterval;

    @SerializedName("my_page_interstitial_interval")
    public String myPageInterstitialInterval;

    @SerializedName("playback_page_interstitial_interval")
    public String playbackPageInterstitialInterval;

    @SerializedName("search_page_interstitial_interval")
    public String searchPageInterstitialInterval;

    @SerializedName("history_page_interstitial_interval")
    public String historyPageInterstitialInterval;

    @SerializedName("download_page_interstitial_interval")
    public String downloadPageInterstitialInterval;

    @SerializedName("playback_pause_vertical_interstitial_interval")
    public String playbackPauseVerticalInterstitialInterval;

    @SerializedName("player_pause_landscape_interstitial_interval")
    public String playerPauseLandscapeInterstitialInterval;

    @SerializedName("application_resume_interstitial_interval")
    public String applicationResumeInterstitialInterval;

    @Override
    public String toString() {
        // Only the twelve placement strings are printed, labelled with their JSON keys rather than
        // the field names.
        return "RemoteAdConfigInterItem{" +
                "launch_complete_interstitial='" + launchCompleteInterstitial + '\'' +
                ", home_interstitial='" + homeInterstitial + '\'' +
                ", rankings_interstitial='" + rankingsInterstitial + '\'' +
                ", my_page_interstitial='" + myPageInterstitial + '\'' +
                ", search_page_interstitial='" + searchPageInterstitial + '\'' +
                ", playback_page_interstitial='" + playbackPageInterstitial + '\'' +
                ", history_page_interstitial='" + historyPageInterstitial + '\'' +
                ", playback_pause_vertical_interstitial='" + playbackPauseVerticalInterstitial + '\'' +
                ", download_page_interstitial='" + downloadPageInterstitial + '\'' +
                ", player_pause_landscape_interstitial='" + playerPauseLandscapeInterstitial + '\'' +
                ", application_resume_interstitial='" + applicationResumeInterstitial + '\'' +
                ", room_interstitial='" + roomInterstitial + '\'' +
                '}';
    }
}
