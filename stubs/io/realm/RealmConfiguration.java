// Stand-in for Realm's io.realm.RealmConfiguration. This is a stand-in, not the library: it holds
// the migration the app configures.
package io.realm;

public class RealmConfiguration {
    private final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        this.migration = builder.migration;
    }

    public RealmMigration getMigration() {
        return migration;
    }

    public static class Builder {
        private RealmMigration migration;

        public Builder() {
        }

        /** The in-memory store keeps no version, so the number is not kept. */
        public Builder schemaVersion(long schemaVersion) {
            // Negative versions are accepted here; Realm throws.
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
