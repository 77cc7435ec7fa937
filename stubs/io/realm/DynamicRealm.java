// Stand-in for Realm's io.realm.DynamicRealm. This is a stand-in, not the library: it gives a
// migration a schema to change; each instance starts with an empty schema.
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    private DynamicRealm() {
    }

    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        // The configuration is ignored; Realm opens its file.
        return new DynamicRealm();
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
