// Stand-in for the ad service's initializer (obfuscated name): ready at once, no network.
package c.c.b.a.e.a;

import android.content.Context;

import c.c.b.a.a.y.b_2;
import c.c.b.a.a.y.c_2;

public class ao2 {
    private static final ao2 instance = new ao2();

    public static ao2 c() {
        return instance;
    }

    public void a(Context context, String applicationCode, c_2 listener) {
        listener.a(new b_2() {
        });
    }
}
