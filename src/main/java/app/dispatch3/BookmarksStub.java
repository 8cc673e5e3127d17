/*
 * Empty final class with no fields or methods.
 */
package app.dispatch3;

public final class BookmarksStub {
}
