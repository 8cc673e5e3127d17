package S1

import android.app.AlertDialog
import android.content.Context
import androidx.fragment.app.FragmentManager
import app.talvovex.NdcaStore
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.ProductDigest

/** The NDCA notice of a forbidden playback (PlayerCallback kind 1): the product does not play on this device's network. */
object a_2 {
    @JvmStatic
    fun w(context: Context, fragmentManager: FragmentManager, product: ProductDigest?, message: String?, ndcaStore: NdcaStore): NdcaNotice =
        NdcaNotice(context, product, message)

    class NdcaNotice(private val context: Context, private val product: ProductDigest?, private val message: String?) {
        /** Shows the notice; [onClose] runs when it goes. */
        fun y(onClose: () -> Unit) {
            AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setTitle(product?.title)
                .setMessage(message ?: context.getString(R.string.error_http_403_video_forbidden_ndca))
                .setPositiveButton(R.string.ok, null)
                .setOnDismissListener { onClose() }
                .show()
        }
    }
}
