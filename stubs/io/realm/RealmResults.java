// Stand-in for Realm's io.realm.RealmResults. This is a stand-in, not the library: the list of
// objects a query of the Realm stand-in found.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final List<E> objects;

    RealmResults(List<E> objects) {
        // These results are a snapshot; Realm's results update live.
        this.objects = new ArrayList<>(objects);
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /** Removes these objects from the store; the results are empty afterwards. */
    public boolean deleteAllFromRealm() {
        if (objects.isEmpty()) {
            return false;
        }
        for (E object : objects) {
            Realm.remove(object);
        }
        objects.clear();
        return true;
    }
}
