package app.datasource;

import java.util.Collection;

public abstract class KeyedDataSource implements DataSource {
	@Override
	public void refresh() {
		Collection items = getItems();
		for (Object e : items) {
			load(e);
		}
	}

	public abstract Collection getItems();

	public abstract void load(Object object);
}
