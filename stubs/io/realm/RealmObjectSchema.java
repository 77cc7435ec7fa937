// Stand-in for Realm's io.realm.RealmObjectSchema. This is a stand-in, not the library: the names
// of one class's fields, in the order they were added.
package io.realm;

import java.util.LinkedHashSet;
import java.util.Set;

public class RealmObjectSchema {
    private final Set<String> fieldNames = new LinkedHashSet<>();

    RealmObjectSchema() {
    }

    public synchronized RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        // The type is ignored, unlike Realm.
        fieldNames.add(fieldName);
        return this;
    }

    public synchronized Set<String> getFieldNames() {
        return new LinkedHashSet<>(fieldNames);
    }
}
