// Stand-in for Realm's io.realm.RealmResults: the stored objects a query found.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> objects;

    RealmResults(Realm realm, List<E> objects) {
        this.realm = realm;
        this.objects = objects;
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }

    public boolean deleteAllFromRealm() {
        boolean deleted = false;
        // This stub needs no open write transaction, where Realm throws IllegalStateException
        // outside one.
        for (E object : objects) deleted |= realm.remove(object);
        objects.clear();
        return deleted;
    }
}
