package app.catalog

import androidx.recyclerview.widget.c_2

class CatalogListListener(
    val adapter: CatalogAdapter
) : c_2 {
    /**
     * Hides the loader every time a new list has been applied.
     */
    override fun a(previousList: List<Any>, currentList: List<Any>) {
        adapter.setLoaderVisible(false)
    }
}
