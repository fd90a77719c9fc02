/*
 * Holds one fixed Date, built from a millisecond count since the epoch.
 */
package app.callback;

import java.util.Date;

public final class BuildDate {

    public static final Date DATE = new Date(1669226824736L);
}
