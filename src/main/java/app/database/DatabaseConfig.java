package app.database;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public final class DatabaseConfig {
    public final List<a1.a_2> autoMigrationSpecs;
    public final boolean allowDowngrade;
    public final boolean allowFallback;
    public final boolean allowMainThreadQueries;
    public final boolean multiInstanceInvalidation;
    public final Context context;
    public final int journalMode;
    public final String name;
    public final n_2.c migrationContainer;
    public final Executor queryExecutor;
    public final d1.c.b_2 openHelperFactory;
    public final List<Object> typeConverters;

    @SuppressLint({"LambdaLast"})
    public DatabaseConfig(Context context, String name, e1.c openHelperFactory, n_2.c migrationContainer, boolean multiInstanceInvalidation, int journalMode, Executor queryExecutor, Executor transactionExecutor, boolean allowFallback, boolean allowDowngrade) {
        // The e1.c factory is stored in a d1.c.b_2 field, so it must be assignable to that type.
        this.openHelperFactory = openHelperFactory;
        this.context = context;
        this.name = name;
        this.migrationContainer = migrationContainer;
        this.multiInstanceInvalidation = multiInstanceInvalidation;
        this.journalMode = journalMode;
        this.queryExecutor = queryExecutor;
        // Main-thread queries are always off. Converters and auto-migration specs are always empty
        // immutable lists.
        this.allowMainThreadQueries = false;
        this.allowFallback = allowFallback;
        this.allowDowngrade = allowDowngrade;
        this.typeConverters = Collections.emptyList();
        this.autoMigrationSpecs = Collections.emptyList();
    }

    /**
     * A downgrade with allowDowngrade set gives false. Anything else gives allowFallback. Example:
     * 3 to 2 with allowDowngrade gives false; 2 to 3 with allowFallback gives true.
     */
    public final boolean isMigrationAllowed(int fromVersion, int toVersion) {
        if (fromVersion > toVersion && this.allowDowngrade) {
            return false;
        }
        if (this.allowFallback) {
            return true;
        }
        return false;
    }
}
