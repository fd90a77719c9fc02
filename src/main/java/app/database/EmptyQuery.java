package app.database;

/**
 * It adds no members of its own beyond d1.f_2.
 */
public final class EmptyQuery implements d1.f_2 {
}
