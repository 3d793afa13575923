// Stand-in for the support library's activity base class (obfuscated name): a plain Activity.
package b.b.k;

import android.app.Activity;

public class h extends Activity {
}
