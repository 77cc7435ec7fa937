// Stand-in for Realm's io.realm.DynamicRealm. This is a stand-in, not the library: it gives a
// migration a schema to change; each instance starts with an empty schema.
package io.realm;

public class DynamicRealm {
    private final RealmConfiguration configuration;
    private final RealmSchema schema = new RealmSchema();
    private boolean closed;

    private DynamicRealm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        return new DynamicRealm(configuration);
    }

    public RealmSchema getSchema() {
        return schema;
    }

    public void close() {
        closed = true;
    }
}
