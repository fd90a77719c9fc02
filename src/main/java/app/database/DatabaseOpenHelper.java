package app.database;

/**
 * getOpenHelper always returns null. Every other method throws NullPointerException.
 */
public final class DatabaseOpenHelper implements d1.c, OpenHelperProvider {
    @Override // d1.c
    public final void close() {
        throw null;
    }

    @Override // app.database.OpenHelperProvider
    public final d1.c getOpenHelper() {
        return null;
    }

    @Override // d1.c
    public final String getDatabaseName() {
        throw null;
    }

    @Override // d1.c
    public final void setWriteAheadLoggingEnabled(boolean enabled) {
        throw null;
    }

    @Override // d1.c
    public final d1.b_2 r() {
        throw null;
    }

    /**
     * Its close also throws NullPointerException.
     */
    public static final class DatabaseStub implements d1.b_2 {
        @Override // d1.b_2
        public final void close() {
            throw null;
        }
    }
}
