package com.selvovia.android.db;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class ServiceCacheMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        
        if (oldVersion == 0) {
            schema.a("ServiceDataCache")
                    .a("params", String.class)
                    .a("url", String.class)
                    .a("response", String.class)
                    .a("timestamp", String.class)
                    .a("module", String.class);
            oldVersion++;
        }
    
        
    }
}
