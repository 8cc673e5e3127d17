/*
 * Runs one deferred UI or playback action, chosen by kind, when invoked with no arguments. owner,
 * argument and extra are untyped, and each kind casts them to its own types, so a wrong
 * combination throws ClassCastException when invoke runs, not at construction. Kind 1 returns the
 * value of the OAuth authorization call, and every other kind returns Unit. Any kind outside 0 to
 * 6 takes the dialog-dismiss branch.
 */
package app.callbacks2

import android.content.Context
import android.widget.EditText
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.core.ButtonBinding
import app.dispatch4.BubbleHideTask
import app.login.LoginReminderState
import app.multi.GeneralUtils
import app.playback.PlayItemDispatcher
import app.text.ContentFormatter
import app.threading.HandlerExecutor
import com.belmenix.playnow.R
import com.belmenix.playnow.api.auth.WebViewOAuthHandler
import com.belmenix.playnow.api.v2.subscriber.dto.Agreement
import com.belmenix.playnow.api.v2.subscriber.dto.AgreementStatusUpdateModel
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.ui.account.account.login.dialog.BackchannelLoginDialogFragment
import com.belmenix.playnow.ui.account.account.yourcontent.reminder.ReminderFragment
import com.belmenix.playnow.ui.account.account.yourcontent.reminder.ReminderViewHolder
import com.belmenix.playnow.ui.agreements.AgreementsViewModel
import com.belmenix.playnow.ui.agreements.DaiDialogFragment
import com.belmenix.playnow.ui.player.PlaybackStartCallback
import com.belmenix.playnow.ui.player.PlayerViewModel
import com.belmenix.playnow.ui.player.overlay.live.LiveChannelAdapter
import okhttp3.HttpUrl

/** Deferred task whose action is chosen by [kind]. */
class TaskRunner(
  val owner: Any?,
  val argument: Any?,
  val extra: Any?,
  val kind: Int,
) : Function0<Any?> {
  override fun invoke(): Any? {
    when (kind) {
      0 -> {
        // Kind 0 publishes the offered set to primary, then lets the optional callback pick a
        // preferred value from it. With no callback, or a callback that returns null, mapped
        // equals extra.
        val dispatcher = owner as TrackDispatcher
        val values = argument as Set<*>
        dispatcher.primary.value = values
        val fallback = extra
        val transform = dispatcher.callback as ((Set<*>) -> Any?)?
        val mapped = transform?.invoke(values) ?: fallback
        // A preference that differs from extra goes to the target function instead of being
        // stored. For example, with extra A, a callback returning B calls target(B) and leaves
        // secondary unchanged, while a callback returning A stores A in secondary.
        if (mapped != fallback) {
          (dispatcher.target as (Any?) -> Any?).invoke(mapped)
        } else {
          dispatcher.secondary.value = fallback
        }
        return Unit
      }

      1 -> {
        val url = argument as HttpUrl
        val callback = extra as (Result<*>) -> Unit
        // The handler's result is re-cast and passed unchanged to the caller's callback.
        return (owner as WebViewOAuthHandler).authorizeOauth(url) { callback(it as Result<*>) }
      }

      2 -> {
        val fragment = owner as BackchannelLoginDialogFragment
        val state = fragment.viewModel.value as LoginReminderState
        val flag = false
        // The flag, progress and input are reset before the result is examined, so they are
        // cleared on success and on failure.
        val flagRepository = state.flagRepository
        flagRepository.setFlag(flag, null)
        fragment.hideProgress()
        // Throws NullPointerException if the fragment's binding is already null.
        val binding = fragment.binding!!
        (binding.hintText as EditText).text.clear()
        val context = argument as Context?
        if (context != null) {
          // A failed Result gives null here, so no message is shown. A subscriber without an
          // msisdn also shows nothing.
          val subscriber = (extra as Result<*>).getOrNull() as Subscriber?
          var message: String? = null
          val msisdn = subscriber?.msisdn
          if (msisdn != null) {
            message = context.getString(R.string.account_your_content_reminder_succeeded_message,
              ContentFormatter.formatMsisdn(context, msisdn))
          }
          if (message != null) {
            // The confirmation message is posted through the shared executor instead of being
            // shown inline.
            HandlerExecutor.lazyFirst.value.execute(BubbleHideTask(2, context, message))
          }
        }
        return Unit
      }

      3 -> {
        val fragment = owner as ReminderFragment
        val holder = argument as ViewHolder
        val position = (holder as ReminderViewHolder).position
        // The row is removed before the result is checked, so it disappears even when the deletion
        // failed.
        fragment.adapter.removeItem(position)
        val result = extra as Result<*>
        if (result.isSuccess) {
          Toast.makeText(fragment.requireContext(),
            R.string.account_your_content_reminder_deleted_message, Toast.LENGTH_SHORT).show()
        } else {
          // A failure is passed on only when a parent listener is found. Otherwise it is not
          // reported.
          val errorReporter = fragment.findParentListener()
          if (errorReporter != null) {
            GeneralUtils.completeResult(result, errorReporter)
          }
        }
        return Unit
      }

      4 -> {
        val viewModel = owner as PlayerViewModel
        val callback = argument as (Result<*>) -> Unit
        // Wraps the view model, the caller's callback and the incoming result, then passes the
        // wrapper to the next call with the preferred tracks repository.
        @Suppress("UNCHECKED_CAST") val startCallback = PlaybackStartCallback.Post(viewModel, callback, extra as Result<Any?>)
        com.bumptech.glide.d_2.S(viewModel.preferredTracksRepository, startCallback)
        return Unit
      }

      5 -> {
        val adapter = owner as LiveChannelAdapter
        @Suppress("UNCHECKED_CAST") val list = argument as List<com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest>
        // The adapter's list is replaced and fully redrawn, and the optional callback then
        // receives the same list.
        adapter.lives = list
        adapter.notifyDataSetChanged()
        val callback = extra as ((List<*>) -> Any?)?
        callback?.invoke(list)
        return Unit
      }

      6 -> {
        val binding = owner as ButtonBinding
        val callback = argument as (Result<*>) -> Unit
        val playItem = extra as PlayItem
        // The dispatcher carries the caller's callback and the play item into the submission.
        val dispatcher = PlayItemDispatcher(callback, playItem, 1)
        val viewModel = binding.viewModel as AgreementsViewModel
        // Changed state is updated before the pending statuses are read.
        viewModel.updateChangedState()
        val statuses = AgreementsViewModel.copyStatuses(viewModel.pendingStatuses)
        // Every pending agreement is submitted as accepted.
        val accepted = statuses.mapValues { Agreement.AgreementStatus.ACCEPTED }
        val updates = ArrayList<AgreementStatusUpdateModel>(accepted.size)
        for (entry in accepted.entries) {
          // Each key must be a Number. For example, pending {3: X, 7: Y} becomes the updates (3,
          // ACCEPTED) and (7, ACCEPTED).
          val intValue = (entry.key as Number).toInt()
          val value = entry.value
          updates.add(AgreementStatusUpdateModel(intValue, value))
        }
        viewModel.submitAgreements(updates, dispatcher)
        return Unit
      }

      else -> {
        val dialog = owner as DaiDialogFragment
        val callback = argument as (Result<*>) -> Unit
        val playItem = extra as PlayItem
        // Reached for kind 7 and any other unlisted kind. The dialog is dismissed before the
        // callback runs.
        dialog.dismiss()
        // The play item is always passed on as a success after dismiss().
        callback.invoke(Result.success(playItem))
        return Unit
      }
    }
  }
}
