/*
 * Builds the player's chains of play-item transformers and checks whether picture-in-picture is
 * permitted. The two create...Transformer extensions fetch transformers from Koin and pass the
 * content entity or live id as injection parameters. createPlayItem starts from the
 * product-availability transformer and joins the live, adults-only and title steps with then, in
 * that order. isPictureInPictureAllowed asks AppOpsManager about this app's own uid and package.
 * getLiveId extracts a live id only from Product entities.
 */
package com.belmenix.playnow.ui.player

import android.app.AppOpsManager
import android.app.AppOpsManager.MODE_ALLOWED
import android.app.AppOpsManager.OPSTR_PICTURE_IN_PICTURE
import android.content.ComponentCallbacks
import android.content.Context
import android.content.Context.APP_OPS_SERVICE
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.O
import android.os.Build.VERSION_CODES.Q
import android.os.Process
import androidx.fragment.app.FragmentManager
import com.belmenix.playnow.api.v2.common.dto.ContentEntity
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.Product
import com.belmenix.playnow.api.v2.common.dto.liveId
import com.belmenix.playnow.model.playitem.BackwardsEpgAvailabilityCheckingPlayItemTransformer
import com.belmenix.playnow.model.playitem.LivePlayItemFactory
import com.belmenix.playnow.model.playitem.PlayItemTransformer
import com.belmenix.playnow.model.playitem.ProductAvailabilityCheckingPlayItemTransformer
import com.belmenix.playnow.model.playitem.AdultsOnlyDialogPlayItemTransformer
import com.belmenix.playnow.model.playitem.TitlePlayItemFactory
import com.belmenix.playnow.model.playitem.then
import com.belmenix.playnow.ui.common.AutoPlay
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf

/**
 * The entity goes to Koin as a parameter, so the transformer is built for that specific content
 * and not shared across items.
 */
internal fun ComponentCallbacks.createProductAvailabilityTransformer(entity: ContentEntity) =

    getKoin().get<ProductAvailabilityCheckingPlayItemTransformer>(
        parameters = { parametersOf(entity) },
    )

/**
 * A null liveId is forwarded unchanged to the Koin definition.
 */
fun ComponentCallbacks.createBackwardsEpgAvailabilityTransformer(liveId: Long?) =

    getKoin().get<BackwardsEpgAvailabilityCheckingPlayItemTransformer>(
        parameters = { parametersOf(liveId) },
    )

/**
 * Suppression covers checkOpNoThrow, which is deprecated from API 29 and is called here only on
 * API 26–28.
 */
@Suppress("DEPRECATION")
fun Context.isPictureInPictureAllowed(): Boolean =
	if (SDK_INT < O) {
		// Picture-in-picture does not exist below API 26, so the answer is always false there.
		false
	} else {
		// If the service is missing, the safe calls give null, and null == MODE_ALLOWED evaluates
		// to false.
		val appOpsManager = getSystemService(APP_OPS_SERVICE) as AppOpsManager?
		if (SDK_INT >= Q) {
			// From API 29, unsafeCheckOpNoThrow takes the place of the deprecated call, with the
			// same arguments.
			appOpsManager?.unsafeCheckOpNoThrow(
				OPSTR_PICTURE_IN_PICTURE,
				Process.myUid(),
				packageName,
			) == MODE_ALLOWED
		} else {
			appOpsManager?.checkOpNoThrow(
				OPSTR_PICTURE_IN_PICTURE,
				Process.myUid(),
				packageName,
			) == MODE_ALLOWED
		}
	}

fun ComponentCallbacks.createPlayItem(
    context: Context,
    fragmentManager: FragmentManager,
    entity: ContentEntity,
    type: IspType?,
    autoPlay: AutoPlay = AutoPlay.NONE,
): PlayItemTransformer {
    // entity must be a Product: the cast throws ClassCastException for any other ContentEntity, so
    // getLiveId here always takes the Product branch. The availability transformer heads the
    // chain, ahead of the NDCA (live), adults-only and title (continuation) steps.
    return createProductAvailabilityTransformer(entity)
        .then(LivePlayItemFactory(context, fragmentManager, entity as Product, type))
        .then(AdultsOnlyDialogPlayItemTransformer(context, fragmentManager, entity.adult == true))
        .then(TitlePlayItemFactory(context, fragmentManager, entity.title, autoPlay))
}

/**
 * A Product yields its liveId, which may itself be null; every other ContentEntity yields null.
 */
fun getLiveId(entity: ContentEntity): Int? {
    return when (entity) {
        is Product -> entity.liveId
        else -> null
    }
}
