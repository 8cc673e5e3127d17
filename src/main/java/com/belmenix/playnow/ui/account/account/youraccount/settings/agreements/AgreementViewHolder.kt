/*
 * Holds the switch and the two text views of one agreement row, and attaches a single switch
 * listener when the holder is created.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.agreements

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.subscriber.dto.Agreement

class AgreementViewHolder(
    itemView: View,
    updateStatus: (Int, Agreement.AgreementStatus) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    val switchView : SwitchCompat = itemView.findViewById(R.id.switch_accept)
    val contentText: TextView = itemView.findViewById(R.id.accept_text_1)
    val statusText: TextView = itemView.findViewById(R.id.accept_text_2)
    /**
     * Stays -1 until onBindViewHolder sets it, and the switch listener reads it on every toggle.
     */
    var agreementId = -1

    init {
        switchView.setOnCheckedChangeListener(AgreementSwitchListener(this, updateStatus))
    }
}
