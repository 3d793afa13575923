// Stand-in for the ad service's request (obfuscated name).
package c.c.b.a.e.a;

public class xn2 {
    public xn2(wn2 builder) {
    }
}
