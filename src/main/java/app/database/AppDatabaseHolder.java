package app.database;

import androidx.room.SharedSQLiteStatement;

import pl.dorretia.isblemesh.AppDatabase;

/**
 * Subclasses must supply an AppDatabase, which is passed unchanged to SharedSQLiteStatement.
 */
public abstract class AppDatabaseHolder extends SharedSQLiteStatement {
    public AppDatabaseHolder(AppDatabase appDatabase) {
        super(appDatabase);
    }
}
