package com.lanlalix.qxw.utils;

import com.lanlalix.qxw.entity.NavData;

import java.util.List;

import io.realm.Realm;
import io.realm.RealmModel;

/**
 * The app's one door to the Realm store (channels, collections): a query or a change per
 * method, each in its own transaction on the default Realm.
 */
public class RealmMannager {

    private static final RealmMannager instance = new RealmMannager();

    private RealmMannager() {
    }

    public static RealmMannager getInstance() {
        return instance;
    }

    /** The stored objects of a class whose int field equals value. */
    public <E extends RealmModel> List<E> findAllEqualTo(Class<E> clazz, String field, int value) {
        return Realm.getDefaultInstance().where(clazz).equalTo(field, value).findAll();
    }

    /** The first stored object of a class whose String field equals value, or null. */
    public <E extends RealmModel> E queryFirst(Class<E> clazz, String field, String value) {
        return Realm.getDefaultInstance().where(clazz).equalTo(field, value).findFirst();
    }

    /** Deletes the stored objects of a class whose String field equals value. */
    public <E extends RealmModel> void deleteWhere(final Class<E> clazz, final String field, final String value) {
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(clazz).equalTo(field, value).findAll().deleteAllFromRealm();
            }
        });
    }

    public void deleteChannel(NavData channel) {
        deleteWhere(NavData.class, "id", channel.id);
    }

    public void deleteAll(final Class<? extends RealmModel> clazz) {
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(clazz);
            }
        });
    }

    /** Stores the object, replacing the stored one with the same primary key. */
    public void save(final RealmModel object) {
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(object);
            }
        });
    }

    public <E extends RealmModel> void saveAll(final List<E> objects) {
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(objects);
            }
        });
    }
}
