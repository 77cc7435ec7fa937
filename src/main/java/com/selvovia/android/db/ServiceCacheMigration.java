/*
 * Realm migration that adds the ServiceDataCache class, with string fields params, url, response,
 * timestamp and module, when the stored schema is at version 0.
 */
package com.selvovia.android.db;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class ServiceCacheMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        
        // A database already past version 0 gets no schema change.
        if (oldVersion == 0) {
            schema.create("ServiceDataCache")
                    .addField("params", String.class)
                    .addField("url", String.class)
                    .addField("response", String.class)
                    .addField("timestamp", String.class)
                    .addField("module", String.class);
            oldVersion++;
        }
    
        
    }
}
