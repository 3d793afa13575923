// Stand-in for the ad service's request builder (obfuscated name): test device ids.
package c.c.b.a.e.a;

import java.util.HashSet;

public class wn2 {
    public final HashSet<String> d = new HashSet<>();
}
