package app.database;

/**
 * Callers must handle null, because DatabaseOpenHelper returns null here.
 */
public interface OpenHelperProvider {
    d1.c getOpenHelper();
}
