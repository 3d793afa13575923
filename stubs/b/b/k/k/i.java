// Stand-in for the support library's error log and null check (obfuscated name).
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
