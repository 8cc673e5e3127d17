/*
 * Hides the catalog's loader row each time the differ commits a new product list.
 */
package app.catalog

import androidx.recyclerview.widget.AsyncListDiffer.ListListener

class CatalogListListener(
    val adapter: CatalogAdapter
) : ListListener<Any> {
    override fun onCurrentListChanged(previousList: List<Any>, currentList: List<Any>) {
        adapter.setLoaderVisible(false)
    }
}
