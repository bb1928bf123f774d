// Stand-in for Realm's io.realm.RealmObject: base class of the classes the store keeps.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
