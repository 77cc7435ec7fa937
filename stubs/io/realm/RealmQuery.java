// Stand-in for Realm's io.realm.RealmQuery. This is a stand-in, not the library: it filters the
// in-memory store of the Realm stand-in by field values read through reflection.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        // An unknown name fails only when the query runs; Realm throws at once.
        fields.add(Realm.findField(clazz, fieldName));
        values.add(value);
        return this;
    }

    public E findFirst() {
        List<E> found = matches();
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(matches());
    }

    private List<E> matches() {
        List<E> found = new ArrayList<>();
        synchronized (Realm.LOCK) {
            for (Object object : Realm.objectsOf(clazz)) {
                if (accepts(object)) {
                    found.add(clazz.cast(object));
                }
            }
        }
        return found;
    }

    private boolean accepts(Object object) {
        for (int i = 0; i < fields.size(); i++) {
            Object fieldValue = Realm.read(fields.get(i), object);
            if (!Objects.equals(fieldValue, values.get(i))) {
                return false;
            }
        }
        return true;
    }
}
