// Stand-in for the ad service's load listener (obfuscated name): hands the loaded ad to the callback.
package c.c.b.a.e.a;

import c.c.b.a.a.a0.b_2;

public class ek2 {
    private final b_2 callback;
    private final k8 ad;

    public ek2(b_2 callback, k8 ad) {
        this.callback = callback;
        this.ad = ad;
    }

    public void a() {
        callback.a((Object) ad);
    }
}
