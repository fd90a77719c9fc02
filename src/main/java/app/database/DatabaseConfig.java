/*
 * Holds the fixed options for opening a Room database, plus the rule that decides whether a failed
 * migration may fall back. The constructor turns main-thread queries off and leaves the type
 * converter and auto-migration lists empty, whatever the caller passes.
 */
package app.database;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import androidx.room.RoomDatabase;
import androidx.room.migration.AutoMigrationSpec;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public final class DatabaseConfig {
    public final List<AutoMigrationSpec> autoMigrationSpecs;
    public final boolean allowDowngrade;
    public final boolean allowFallback;
    public final boolean allowMainThreadQueries;
    public final boolean multiInstanceInvalidation;
    public final Context context;
    public final int journalMode;
    public final String name;
    public final RoomDatabase.MigrationContainer migrationContainer;
    public final Executor queryExecutor;
    public final SupportSQLiteOpenHelper.Factory openHelperFactory;
    public final List<Object> typeConverters;

    @SuppressLint({"LambdaLast"})
    public DatabaseConfig(Context context, String name, FrameworkSQLiteOpenHelperFactory openHelperFactory, RoomDatabase.MigrationContainer migrationContainer, boolean multiInstanceInvalidation, int journalMode, Executor queryExecutor, Executor transactionExecutor, boolean allowFallback, boolean allowDowngrade) {
        // The framework factory is stored in a SupportSQLiteOpenHelper.Factory field.
        this.openHelperFactory = openHelperFactory;
        this.context = context;
        this.name = name;
        this.migrationContainer = migrationContainer;
        this.multiInstanceInvalidation = multiInstanceInvalidation;
        this.journalMode = journalMode;
        this.queryExecutor = queryExecutor;
        // This is fixed at false and cannot be set through the constructor.
        this.allowMainThreadQueries = false;
        this.allowFallback = allowFallback;
        this.allowDowngrade = allowDowngrade;
        // Collections.emptyList is immutable, so adding converters or specs to these lists later
        // throws UnsupportedOperationException.
        this.typeConverters = Collections.emptyList();
        this.autoMigrationSpecs = Collections.emptyList();
    }

    /**
     * Returns allowFallback, except for a downgrade while allowDowngrade is set, which gives
     * false. For example, 3 to 2 with both flags true gives false; 2 to 3 with allowFallback true
     * gives true; and 3 to 2 with allowDowngrade false gives whatever allowFallback is.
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
