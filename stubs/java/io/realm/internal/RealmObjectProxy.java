// Stand-in for Realm's io.realm.internal.RealmObjectProxy (the generated proxies' type). The stand-in store
// generates no proxies, so the entities' `instanceof RealmObjectProxy` checks are never true.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
