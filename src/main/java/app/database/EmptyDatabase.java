package app.database;

/**
 * It adds no members of its own. DeferredTask kind 0 expects its first argument to be this type.
 */
public final class EmptyDatabase implements d1.b_2 {
}
