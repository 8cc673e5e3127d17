/*
 * Minimal contract for writing and reading back one stored value of any type.
 */
package app.storage;

public interface Storage {
    void write(Object obj);

    Object read();
}
