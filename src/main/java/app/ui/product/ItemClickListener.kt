/*
 * Serves many screens with one View.OnClickListener: `case` picks a branch and `first` and
 * `second` are cast inside it, so a mismatched pair fails with ClassCastException only when
 * clicked. Many branches pass a value bound to a view holder, such as a product, section, digest,
 * character or item, to a callback. Case 7 retries a data source. Case 3 turns an in-app
 * notification button into an Intent, starts it, then closes the notification activity. Any case
 * outside 0–9 treats the pair as a callback and a CategoryItemHolder.
 */
package app.ui.product

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import app.catalog.items.ProductDigestWithRentalState
import app.category.CategoryItemHolder
import app.datasource.DataSource
import app.kino.ProductViewHolder
import app.list.ListItemViewHolder
import app.multi.MiscUtils
import app.swipe.ClickableViewHolder
import app.tv.ui.StateViewController
import app.ui.character.CharacterViewHolder
import app.ui.digest.DigestViewHolder
import app.ui.rental.RentalViewHolder
import callbacks.DefinitionFunction
import callbacks.ResultCallback
import com.belmenix.cmg.InAppNotification
import com.belmenix.cmg.model.ArgsMarket
import com.belmenix.cmg.model.ArgsShowActivity
import com.belmenix.cmg.model.ArgsShowUrl
import com.belmenix.cmg.model.InAppButton
import com.belmenix.playnow.api.v2.common.dto.Banner
import ui.selection.ItemViewHolder
import java.util.Locale

class ItemClickListener(val case: Int, val first: Any, val second: Any) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (case) {
            0 -> {
                val item = first as ProductDigestWithRentalState
                val holder = second as BannerViewHolder

                // Fires only for Banner digests with a non-null urlApp and a holder callback;
                // every other click is ignored.
                val uri = (item.productDigest as? Banner)?.urlApp
                if (uri != null) holder.clickListener?.invoke(uri)
            }

            1 -> {
                @Suppress("UNCHECKED_CAST")
                val callback = first as ResultCallback<Any?>
                val holder = second as ProductViewHolder

                callback(holder.product)
            }

            2 -> {
                @Suppress("UNCHECKED_CAST")
                val callback = first as ResultCallback<Any>
                val holder = second as RentalViewHolder
                callback(holder.product)
            }

            3 -> {
                val activity = first as InAppNotification
                val button = second as InAppButton

                var intent: Intent? = null

                // Lowercasing with Locale.ENGLISH makes "SHOW_URL" and "Show_Url" match under any
                // device locale; a null action goes to the unknown-action branch.
                when (button.action?.toLowerCase(Locale.ENGLISH)) {
                    "show_market" -> {
                        val params = button.params as ArgsMarket

                        intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(params.market)
                        )
                        val activities = activity.packageManager.queryIntentActivities(intent, 0)

                        if (activities.isEmpty()) {
                            val link = params.market

                            val packageName = link?.substring(link.indexOf("id=") + 3)
                            intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$packageName"))
                        }

                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }

                    "show_activity" -> {
                        val params = button.params as ArgsShowActivity

                        intent = Intent(Intent.ACTION_MAIN)
                        // Builds an explicit component; null package or activity names become
                        // empty strings.
                        intent.setComponent(
                            ComponentName(params.packageName.orEmpty(),
                                params.activityName.orEmpty()
                            )
                        )

                        // Copies each extras entry onto the intent under the same key.
                        params.extras?.apply { for (key in keys) intent?.putExtra(key, this[key]) }

                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }

                    "show_url" -> {
                        val params = button.params as ArgsShowUrl
                        val url = params.url

                        intent = if (url?.startsWith("http://") == true) Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(params.url)
                        ) else {
                            if (url?.startsWith("https://") == true) {
                                Intent(Intent.ACTION_VIEW, Uri.parse(params.url))
                            } else if (url?.contains("://") == true) {
                                // A link with its own scheme (play://kanal/114) goes as it is to
                                // the app's link handling.
                                Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            } else {
                                Intent(Intent.ACTION_VIEW, Uri.parse("http://$url"))
                            }
                        }
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }

                    else -> {
                        // An unknown action leaves intent null, so nothing starts, but the
                        // activity still finishes below.
                        if (MiscUtils.debugLogging) Log.w("acme.cmg.InAppNotification", "Unknown button action - ignoring")
                    }
                }
                // A launch with no matching activity is swallowed and logged only when debug
                // logging is on, so the finish() after it runs for every action that got this far.
                if (intent != null) {
                    try {
                        activity.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        if (MiscUtils.debugLogging) Log.w("acme.cmg.InAppNotification", "No activity to handle button action - ignoring")
                    }
                }
                activity.finish()
            }

            4 -> {
                @Suppress("UNCHECKED_CAST")
                val adapterPosition = first as ResultCallback<Any?>
                val holder = second as ListItemViewHolder

                adapterPosition(holder.section)
            }

            5 -> {
                @Suppress("UNCHECKED_CAST")
                val digest = first as ResultCallback<Any>
                val holder = second as DigestViewHolder

                digest(holder.productDigest)
            }

            6 -> {
                @Suppress("UNCHECKED_CAST")
                val character = first as ResultCallback<Any>
                val holder = second as CharacterViewHolder

                character(holder.character)
            }

            7 -> {
                val controller = first as StateViewController
                val source = second as DataSource

                controller.retry(source)
            }

            8 -> {
                val holder = first as ClickableViewHolder
                val poop = second as DefinitionFunction

                // Does nothing when the holder has no item; otherwise the clicked view must be
                // non-null.
                holder.item?.also { poop(it, view!!) }
            }

            9 -> {
                val item = first as ItemViewHolder
                @Suppress("UNCHECKED_CAST")
                val callback = second as ResultCallback<Any>

                // Skips the callback while the holder has no item.
                item.item?.also { callback(it) }
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                val callback = first as ResultCallback<Any>
                val holder = second as CategoryItemHolder

                // Passes the holder itself, not a value taken from it.
                callback(holder)
            }
        }
    }
}
