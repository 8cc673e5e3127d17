/*
 * Refills the TvodFragment header from product details: toolbar and title text, the omnibus price
 * message, the poster image and its extracted colours, the bubble and the voucher label.
 * tvodUpdated works from the value it is given, while rentalUpdated ignores its argument and reads
 * the current product details from the view model, so both paths draw the same header. The poster
 * load feeds its colours to NpawRequestListener, which stores them in the product colour
 * repository.
 */
package com.belmenix.playnow.ui.common.details.product.tvod

import android.view.View
import com.bumptech.glide.Glide
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.belmenix.playnow.api.v2.common.dto.Schedule
import com.belmenix.playnow.api.v2.common.dto.Tvod
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import images.ColorsRequestListener
import app.text.ContentFormatter

class HeaderUpdater(
    private val fragment: TvodFragment,
    private val viewModel: TvodViewModel
) {

    fun tvodUpdated(tvod: Tvod?) {
        with(fragment) {
            (binding.toolbar as CollapsingToolbarLayout).title = tvod?.title
            binding.title.text = tvod?.title

            tvod?.schedules ?: Schedule.empty()
            // The schedule item picked for renting supplies both prices tested below; with no tvod
            // or schedules it is null.
            val scheduleItem = tvod?.schedules?.selectItemToBeRented()

            binding.omnibusMessage.text = ContentFormatter.omnibusLabel
            // The message shows only when an omnibus price exists and differs from the VAT price:
            // 9.99 against 12.99 shows it, equal prices or a null omnibus price hide it.
            binding.omnibusMessage.visibility =
                if (scheduleItem?.omnibusPrice != null && scheduleItem.omnibusPrice != scheduleItem.priceWithVat) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            // Glide loads the best generic poster into the header image; the listener extracts
            // colours from the drawable and passes them on. A null url leaves no poster.
            Glide.with(this)
                .asDrawable()
                .addListener(
                    ColorsRequestListener(
                        NpawRequestListener(fragment).colorsRequestListener
                    )
                )
                .load(tvod?.posters?.getBestGenericImage()?.url)
                .into(binding.image)

            // Posting to the header container runs hideBubble after the current layout pass
            // instead of during this update.
            binding.headerContainer.post {
                hideBubble(tvod)
            }

            updateVoucherLabel(this@HeaderUpdater.viewModel.productDetailsLiveData)
        }
    }

    /**
     * The rentals list is not read here; a rental change only triggers a redraw from the latest
     * product details, which may still be null.
     */
    fun rentalUpdated(rentalInfo: List<*>?) {
        val productDetailsInfo =
            viewModel.productDetailsLiveData
        with(fragment) {
            updateVoucherLabel(productDetailsInfo)
            (binding.toolbar as CollapsingToolbarLayout).title = productDetailsInfo.value?.title
            binding.title.text = productDetailsInfo.value?.title

            productDetailsInfo.value?.schedules ?: Schedule.empty()
            val scheduleItem = productDetailsInfo.value?.schedules?.selectItemToBeRented()

            binding.omnibusMessage.text = ContentFormatter.omnibusLabel
            binding.omnibusMessage.visibility =
                if (scheduleItem?.omnibusPrice != null && scheduleItem.omnibusPrice != scheduleItem.priceWithVat) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            Glide.with(this)
                .asDrawable()
                .addListener(
                    ColorsRequestListener(
                        NpawRequestListener(fragment).colorsRequestListener
                    )
                )
                .load(productDetailsInfo.value?.posters?.getBestGenericImage()?.url)
                .into(binding.image)

            binding.headerContainer.post {
                hideBubble(productDetailsInfo.value)
            }
        }
    }
}
