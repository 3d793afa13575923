// Stand-in for the ad service's full screen callback holder (obfuscated name).
package c.c.b.a.e.a;

import app.common.helpers.AdFullScreenCallback;

public class jl2 {
    private final AdFullScreenCallback callback;

    public jl2(AdFullScreenCallback callback) {
        this.callback = callback;
    }

    // The showing has ended
    public void a() {
        callback.onAdDismissedFullScreenContent();
    }
}
