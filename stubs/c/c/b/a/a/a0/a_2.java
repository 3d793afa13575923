// Stand-in for the ad service's interstitial ad (obfuscated name).
package c.c.b.a.a.a0;

public abstract class a_2 {
}
