// Stand-in for the ad service's request parcel (obfuscated name).
package c.c.b.a.e.a;

import android.content.Context;

public class mk2 {
    public static mk2 a(Context context, xn2 request) {
        return new mk2();
    }
}
