/*
 * Runs one UI action picked by an integer kind, reading its two untyped slots as whatever that
 * kind needs. It can show a long toast, fill the product-description list, load a TVOD billboard
 * into the fragment's image view, animate an info view into sight, set a bubble's bitmap or add an
 * image bubble. Kinds without a branch do nothing.
 */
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
 * Each branch casts target and payload without checking, so a kind paired with the wrong objects
 * throws ClassCastException when run.
 */
class BubbleHideTask(val kind: Int, val target: Any?, val payload: Any?,): Runnable {
    override fun run() {
        when (kind) {
            2 -> Toast.makeText((target as Context), (payload as String), Toast.LENGTH_LONG).show()
            3 -> {
                val fragment = target as ProductDescriptionFragment
                var data = payload as List<Nothing>?
                if (data == null) data = emptyList()
                fragment.adapter.submitList(data)
            }
            4 -> {
                val fragment = target as TvodFragment
                val state = payload as TvodViewModel
                val requestManager = com.bumptech.glide.Glide.with(fragment)
                // Kind 4 reads the current value from the view model, while kind 5 receives the
                // Tvod directly as payload.
                val tvod = state.tvodLiveData.value
                var url: HttpUrl? = null
                val billboards = tvod?.billboards
                if (billboards != null) {
                    val bestImage = getBestGenericImage(billboards)
                    if (bestImage != null) {
                        // The URL is sized to the image view's current width and height, so the
                        // result depends on layout having already run.
                        url = bestImage.forSize(fragment.binding.image.width, fragment.binding.image.height)
                    }
                }
                // The URL stays null when there is no tvod, no billboards or no best image, and
                // that null is still passed to load.
                ImageRequests.configure(requestManager.load(url), true).into(fragment.binding.image)
            }
            5 -> {
                val fragment = target as TvodFragment
                val requestManager = com.bumptech.glide.Glide.with(fragment)
                val tvod = payload as com.belmenix.playnow.api.v2.common.dto.Tvod?
                var url: HttpUrl? = null
                val billboards = tvod?.billboards
                if (billboards != null) {
                    val bestImage = getBestGenericImage(billboards)
                    if (bestImage != null) {
                        url = bestImage.forSize(fragment.binding.image.width, fragment.binding.image.height)
                    }
                }
                // Same load as kind 4, so a change to one image path likely belongs in both.
                ImageRequests.configure(requestManager.load(url), true).into(fragment.binding.image)
            }
            8 -> {
                val infoView = target as BubbleInfoView
                infoView.animateVisible((payload as Context))
            }
            9 -> {
                val bubble = payload as ServiceBubble
                val bitmap = target as Bitmap?
                if (bitmap != null) {
                    val bubbleView = bubble.bubbleView
                    bubbleView?.setImageBitmap(bitmap)
                }
            }
            10 -> {
                val bitmap = payload as ByteArray
                val bubble = target as ServiceBubble
                // Any exception from the lookup or from adding the bubble is caught and dropped,
                // so the task ends quietly.
                try {
                    val bubbleProvider = BubbleInfoView.getInstance(bubble)
                    bubbleProvider?.addImageBubble(bitmap, bubble, bubble.title, bubble.text)
                } catch (e: Exception) {
                }
            }
        }
    }
}
/**
 * Gives the view model's productDetailsLiveData the name tvodLiveData for use in kind 4.
 */
private val com.belmenix.playnow.ui.common.details.product.tvod.TvodViewModel.tvodLiveData get() = productDetailsLiveData
