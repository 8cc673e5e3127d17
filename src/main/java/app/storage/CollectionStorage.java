/*
 * Storage that can also take a whole iterable or set in one call.
 */
package app.storage;

import java.util.Set;

public interface CollectionStorage extends Storage {
    void writeAll(Iterable iterable);

    void writeSet(Set set);
}
