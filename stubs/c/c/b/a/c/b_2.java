// Stand-in for the ad service's object wrapper (obfuscated name).
package c.c.b.a.c;

public class b_2<T> {
    public b_2(T wrapped) {
    }
}
