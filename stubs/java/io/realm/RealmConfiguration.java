// Stand-in for Realm's io.realm.RealmConfiguration: the stand-in store keeps no schema, so there is nothing to set;
// the store's file is "default.realm" in the app's files dir.
package io.realm;

public class RealmConfiguration {
    final String name = "default.realm";

    public static class Builder {
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
