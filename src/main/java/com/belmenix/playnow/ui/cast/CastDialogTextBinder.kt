/*
 * Sets the cast dialog's texts from observed values: kind 0 fills the subtitle, 1 sets the title
 * from a product, and other kinds set it from a record's name.
 */
package com.belmenix.playnow.ui.cast

import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.GenericProduct
import com.belmenix.playnow.api.v2.common.dto.RecordItem
import android.widget.TextView

class CastDialogTextBinder(
    val dialog: CastControllerCustomDialog,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?): Unit {
        when (kind) {
            0 -> {
                // A null value falls back to a string resource, so the subtitle is always set.
                val text: String = value as String?
                    ?: dialog.getString(2131951827)

                dialog.binding!!.subTitle.setText(text)
                return Unit
            }
            1 -> {
                val product: GenericProduct = value as GenericProduct?
                    ?: return Unit

                // LIVE products keep the current title, which the EPG path in
                // CastDialogArtworkBinder supplies instead.
                if (product.type != EntityType.LIVE) {
                    (dialog.binding!!.title as TextView).setText(product.title)
                }
                return Unit
            }
            else -> {
                val recordItem: RecordItem = value as RecordItem?
                    ?: return Unit

                (dialog.binding!!.title as TextView).setText(recordItem.name)
                return Unit
            }
        }
    }
}
