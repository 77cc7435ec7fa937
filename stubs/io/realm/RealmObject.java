// Stand-in for Realm's io.realm.RealmObject. This is a stand-in, not the library: the base class
// that the app's stored model classes extend.
package io.realm;

public abstract class RealmObject {

    /** Whether the object is still in the store: false once it has been deleted. */
    public final boolean isValid() {
        // Unmanaged objects give false here; in Realm they are valid.
        return Realm.isStored(this);
    }
}
