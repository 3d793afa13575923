// Stand-in for the ad service's error (obfuscated name): b is its message.
package c.c.b.a.a;

public class n {
    public final String b;

    public n(int code, String message, String domain, n cause, Object responseInfo) {
        b = message;
    }
}
