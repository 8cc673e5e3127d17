/*
 * Contract for a value made on demand that can report whether it exists yet.
 */
package coroutines;

public interface LazyValue {
    boolean isInitialized();

    Object getValue();
}
