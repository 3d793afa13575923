// Stand-in for the ad service's interstitial load callback (obfuscated name).
package c.c.b.a.a.a0;

import c.c.b.a.a.n;

public abstract class b_2 {
    public void a(n adError) {
    }

    public void a(Object loadedAd) {
    }
}
