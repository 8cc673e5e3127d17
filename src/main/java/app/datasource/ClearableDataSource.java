package app.datasource;

/**
 * A DataSource that also reports whether it is active and can be released or trimmed.
 */
public interface ClearableDataSource extends DataSource {
	boolean isActive();

	void release();

	void trimMemory();
}
