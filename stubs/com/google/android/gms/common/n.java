// Stand-in for a class of Google Play services (com.google.android.gms.common.n, an obfuscated
// name kept because the shipped util/f.java reads it). This is a stand-in, not the library: it
// only holds the flag f.java reads.
package com.google.android.gms.common;

public class n {
    public static boolean zzayx = false;

    private n() {
    }
}
