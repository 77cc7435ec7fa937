// Stand-in for Realm's io.realm.RealmObject. This is a stand-in, not the library: the base class
// that the app's stored model classes extend; it adds nothing.
package io.realm;

public abstract class RealmObject {
}
