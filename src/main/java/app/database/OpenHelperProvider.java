package app.database;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Callers must handle null.
 */
public interface OpenHelperProvider {
    SupportSQLiteOpenHelper getOpenHelper();
}
