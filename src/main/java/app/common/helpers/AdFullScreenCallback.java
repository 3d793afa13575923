package app.common.helpers;

import com.tellarex.htmleditorwithlocalserver.MainActivity;

public class AdFullScreenCallback {
    private final MainActivity mainActivity;

    public AdFullScreenCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    // The showing has ended: drop the used ad, so that AdRefreshThread loads the next
    public void onAdDismissedFullScreenContent() {
        mainActivity.interstitialAd = null;
    }
}
