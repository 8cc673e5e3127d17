package com.belmenix.playnow.ui.video.video

import androidx.lifecycle.LiveData
import app.binding.ActivatePacketBinding
import app.datasource.DataSource
import com.belmenix.playnow.ui.voucher.VoucherViewModel

/** The source's data, as the video screen names it. */
internal val DataSource.liveData: LiveData<*> get() = data

/** The progress frame of the list screens' binding (its progress layout). */
internal val ActivatePacketBinding.progressFrame get() = progressLayout

/** The voucher promotions to the ids of the products they cover (the ribbon ids of the sliders). */
@Suppress("UNCHECKED_CAST")
internal fun VoucherViewModel.Companion.mapToItems(vouchers: List<*>?): List<Long> =
    collectProductIds(vouchers as List<com.belmenix.playnow.api.v2.common.dto.Promotion>?).mapNotNull { it.toLongOrNull() }
