// Stand-in for Fabric's io.fabric.sdk.android.Kit. This is a stand-in, not the library: the base
// class of a Fabric kit.
package io.fabric.sdk.android;

public abstract class Kit {
}
