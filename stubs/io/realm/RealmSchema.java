// Stand-in for Realm's io.realm.RealmSchema. This is a stand-in, not the library: the set of
// class schemas a migration creates and reads.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmSchema {
    private final Map<String, RealmObjectSchema> classes = new LinkedHashMap<>();

    RealmSchema() {
    }

    public synchronized RealmObjectSchema create(String className) {
        RealmObjectSchema schema = new RealmObjectSchema();
        // This replaces an existing class; Realm throws instead.
        classes.put(className, schema);
        return schema;
    }

    public synchronized RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    public synchronized boolean contains(String className) {
        return classes.containsKey(className);
    }
}
