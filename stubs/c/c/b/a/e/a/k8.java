// Stand-in for the ad service's interstitial ad and its loader (obfuscated name):
// a load succeeds at once with no network, a show shows nothing and ends at once.
package c.c.b.a.e.a;

import android.content.Context;
import android.os.RemoteException;

import c.c.b.a.a.a0.a_2;

public class k8 extends a_2 {
    public final Context a;
    public final Manager b = new Manager();
    private jl2 contentCallback;

    public k8(Context context, String adUnitId) {
        a = context;
    }

    public class Manager {
        public void a(mk2 request, ek2 listener) throws RemoteException {
            listener.a();
        }

        public void a(jl2 callback) throws RemoteException {
            contentCallback = callback;
        }

        public void d(c.c.b.a.c.b_2<?> activity) throws RemoteException {
            if (contentCallback != null) {
                contentCallback.a();
            }
        }
    }
}
