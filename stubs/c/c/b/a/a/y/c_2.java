// Stand-in for the ad service's initialization listener (obfuscated name).
package c.c.b.a.a.y;

public interface c_2 {
    void a(b_2 initializationStatus);
}
