package app.database;

import pl.dorretia.isblemesh.AppDatabase;

/**
 * Subclasses must supply an AppDatabase, which is passed unchanged to r_2.
 */
public abstract class AppDatabaseHolder extends r_2 {
    public AppDatabaseHolder(AppDatabase appDatabase) {
        super(appDatabase);
    }
}
