// Stand-in for the ad service's initialization status (obfuscated name).
package c.c.b.a.a.y;

public interface b_2 {
}
