/*
 * Holds one string per screen for the in-feed ad section of the remote ad config, filled by Gson
 * from the "infoFlow" object; a key missing from the JSON leaves its field null.
 */
package ad.remote;

import com.google.gson.annotations.SerializedName;

public class RemoteAdFlowItem {

    @SerializedName("homePage")
    public String homePage;

    @SerializedName("myPage")
    public String myPage;

    @SerializedName("playPage")
    public String playPage;

    @SerializedName("searchPage")
    public String searchPage;

    @SerializedName("searchResultPage")
    public String searchResultPage;

    @SerializedName("downloadPage")
    public String downloadPage;

    @SerializedName("historyPage")
    public String historyPage;

    /**
     * The JSON key is "bannerPage" but the field is bannerId, so renaming either side breaks the
     * mapping.
     */
    @SerializedName("bannerPage")
    public String bannerId;

    @SerializedName("playPausePage")
    public String playPausePage;

    @Override
    public String toString() {
        return "RemoteAdConfigFlowItem{" +
                "myPage='" + myPage + '\'' +
                ", playPage='" + playPage + '\'' +
                ", searchPage='" + searchPage + '\'' +
                ", searchResultPage='" + searchResultPage + '\'' +
                ", downloadPage='" + downloadPage + '\'' +
                ", historyPage='" + historyPage + '\'' +
                '}';
    }
}
