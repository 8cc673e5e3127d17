package labels

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.belmenix.playnow.api.v2.common.dto.ProductDigest

/**
 * The extra label of a product row: the search hits the backend marked in the product
 * (highlightedFields). A hit in the title is shown in [title]; the first hit in any other field is
 * shown in [subtitle], which is hidden when there is none. The fragments carry the backend's
 * emphasis markup.
 */
object ProductLabelBinder {

    @JvmStatic
    fun bindExtraLabel(context: Context, product: ProductDigest, subtitle: TextView, title: TextView) {
        val fields = product.highlightedFields.orEmpty().filter { !it.fragments.isNullOrEmpty() }
        fields.firstOrNull { it.name == TITLE_FIELD }?.let { title.text = html(it.fragments!!) }
        val other = fields.firstOrNull { it.name != TITLE_FIELD }
        if (other == null) {
            subtitle.visibility = View.GONE
        } else {
            subtitle.text = html(other.fragments!!)
            subtitle.visibility = View.VISIBLE
        }
    }

    private fun html(fragments: List<String>) =
        HtmlCompat.fromHtml(fragments.joinToString(" … "), HtmlCompat.FROM_HTML_MODE_LEGACY)

    private const val TITLE_FIELD = "title"
}
