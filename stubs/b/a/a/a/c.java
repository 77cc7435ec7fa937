// Stand-in for b.a.a.a.c, a purchase-state callback of an unidentified library (its obfuscated
// name is kept as called). This is a stand-in, not the library.
package b.a.a.a;

public interface c {
    void a(boolean isPurchased);
}
