package app.dispatch4


import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast



import com.belmenix.bubble.BubbleInfoView
import com.belmenix.bubble.ServiceBubble
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import com.belmenix.playnow.ui.common.details.product.productdescription.ProductDescriptionFragment
import com.belmenix.playnow.ui.common.details.product.tvod.TvodFragment
import com.belmenix.playnow.ui.common.details.product.tvod.TvodViewModel







import okhttp3.HttpUrl



import app.imageload.GlideRequests as ImageRequests







/**
 * One runnable serves many callers, selected by kind; target and payload are cast per kind, so a
 * mismatched pair fails with ClassCastException.
 */
class BubbleHideTask(val kind: Int, val target: Any?, val payload: Any?,): Runnable {
    override fun run() {
        when (kind) {
            2 -> Toast.makeText((target as Context), (payload as String), Toast.LENGTH_LONG).show()
            3 -> {
                val c = target as ProductDescriptionFragment
                var data = payload as List<Nothing>?
                if (data == null) data = emptyList()
                c.adapter.submitList(data)
            }
            4 -> {
                val c = target as TvodFragment
                val state = payload as TvodViewModel
                val requestManager = com.bumptech.glide.Glide.with(c)
                val tvod = state.tvodLiveData.value
                var url: HttpUrl? = null
                val billboards = tvod?.billboards
                if (billboards != null) {
                    val bestImage = getBestGenericImage(billboards)
                    if (bestImage != null) {
                        // The URL is sized to the image view's current width and height. Without
                        // billboards or a best image it stays null.
                        url = bestImage.forSize(c.binding.image.width, c.binding.image.height)
                    }
                }
                (ImageRequests.configure(requestManager.load(url), true) as com.bumptech.glide.RequestBuilder<*>).into(c.binding.image)
            }
            5 -> {
                val c = target as TvodFragment
                val requestManager = com.bumptech.glide.Glide.with(c)
                val tvod = payload as com.belmenix.playnow.api.v2.common.dto.Tvod?
                var url: HttpUrl? = null
                val billboards = tvod?.billboards
                if (billboards != null) {
                    val bestImage = getBestGenericImage(billboards)
                    if (bestImage != null) {
                        url = bestImage.forSize(c.binding.image.width, c.binding.image.height)
                    }
                }
                (ImageRequests.configure(requestManager.load(url), true) as com.bumptech.glide.RequestBuilder<*>).into(c.binding.image)
            }
            8 -> {
                val c = target as BubbleInfoView
                c.animateVisible((payload as Context))
            }
            9 -> {
                val c = payload as ServiceBubble
                // A null bitmap leaves the bubble view unchanged.
                val bitmap = target as Bitmap?
                if (bitmap != null) {
                    val vehicleMarker = c.bubbleView
                    vehicleMarker?.setImageBitmap(bitmap)
                }
            }
            10 -> {
                val bitmap = payload as ByteArray
                val c = target as ServiceBubble
                // Any failure while adding the image bubble is ignored.
                try {
                    val bubbleProvider = BubbleInfoView.getInstance(c)
                    bubbleProvider?.addImageBubble(bitmap, c, c.title, c.text)
                } catch (e: Exception) {
                }
            }
        }
    }
}
private val com.belmenix.playnow.ui.common.details.product.tvod.TvodViewModel.tvodLiveData get() = productDetailsLiveData
