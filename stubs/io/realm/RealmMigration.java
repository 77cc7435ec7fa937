// Stand-in for Realm's io.realm.RealmMigration. This is a stand-in, not the library: the
// interface a schema migration implements.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
