/*
 * Handles the Result of a packet list request for MainActivity. It first hides the root frame,
 * then either reports the failure or looks for the packet that holds the product id kept in
 * delayMillis. A found packet opens a details dialog that is told whether the subscriber pays in
 * points. When no packet matches, an alert is shown, unless the resume state is a select-resume.
 */
package com.belmenix.playnow.ui

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.model.domain.exception.PacketNotFoundException
import com.belmenix.playnow.ui.account.account.packets.PacketDetailsDialogFragment
import app.binding.FrameBinding

/**
 * Case 0 of the handler whose case 1 is [LatestValueDelayHandler]: a packet lookup for
 * MainActivity (it reads errorReporter, appConfig and resumeState,
 * which MainActivity lacks, and four dialog listener classes no file holds). Nothing builds it;
 * this file stays out of the build.
 */
class PacketLookupHandler private constructor(
  val target: Any,
  val caseIndex: Int,
  val delayMillis: Long,
) : (Any?) -> Any? {

  /**
   * The product id is stored in delayMillis and caseIndex is fixed at 0, so invoke takes the
   * lookup branch.
   */
  constructor(activity: MainActivity, productId: Long) : this(activity as Any, 0, productId)

  override fun invoke(value: Any?): Any? {
    when (caseIndex) {
      0 -> {
        @Suppress("UNCHECKED_CAST")
        val result = value as Result<List<PacketDigest>>
        val activity = target as MainActivity
        val root = (activity.binding.frameBinding as FrameBinding).rootFrame
        // The frame is hidden before either branch, so it stays hidden on failure as well as on
        // success.
        root.visibility = View.GONE
        if (result.isFailure) {
          // The product id and the failure's cause both go into the exception passed to
          // errorReporter.
          val exception = PacketNotFoundException(delayMillis, result.exceptionOrNull())
          activity.errorReporter.handleError(exception)
          activity.appConfig.value.enabled = false
        } else {
          val packets = result.getOrNull()
          // The first packet in list order that holds the product wins: packets A with ids 5 and 7
          // and B with id 7 give A for id 7. A null list gives null.
          val packet = packets?.firstOrNull { packet ->
            packet.products.any { product ->
              product.id == delayMillis
            }
          }
          // When no packet matches and isSelectResume is true, no dialog is shown and only the
          // hidden frame remains.
          if (packet == null && !activity.resumeState.isSelectResume) {
            val builder = AlertDialog.Builder(activity, R.style.TvodAlertDialog_TvodAlertDialog)
            builder.setMessage(R.string.activity_main_packet_no_longer_available_message)
            val dialogBuilder = builder
                .setPositiveButton(R.string.activity_main_packet_no_longer_available_select_another,
                    DialogButtonAction(1))
                .setNegativeButton(R.string.activity_main_packet_no_longer_available_show_error,
                    ActivityDialogAction(activity, 1))
            dialogBuilder.setOnDismissListener(PacketDialogListener(activity))
            dialogBuilder.create().show()
          } else {
            // isPoints is false when the subscriber is null.
            val isPoints = activity.playNowApi.value.subscriber?.playBillingType ==
                    Subscriber.PlayBillingType.POINTS
            if (packet != null) {
              val fragment = PacketDetailsDialogFragment.newInstance(packet.id, false, isPoints)
              // The dismiss callback is set before show, so it is in place for any dismissal.
              fragment.onDismissCallback = ActivityAction(activity, 6)
              fragment.show(activity.supportFragmentManager, null)
            }
          }
        }
      }
    }
    return Unit
  }
}
