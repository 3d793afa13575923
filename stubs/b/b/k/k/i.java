// Stand-in for the error log and null check that the ad code calls (obfuscated name).
package b.b.k.k;

import android.util.Log;

public class i {
    public static void e(String message, Throwable error) {
        Log.e("Ads", message, error);
    }

    public static void b(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
    }
}
