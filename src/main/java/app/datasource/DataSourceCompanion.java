/*
 * Empty holder type with no members, used as the static Companion of MemoryAwareDataSource.
 */
package app.datasource;

public final class DataSourceCompanion {
}
