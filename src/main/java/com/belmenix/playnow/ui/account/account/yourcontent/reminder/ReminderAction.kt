/*
 * Performs one of sixteen unrelated actions chosen by the integer kind fixed at construction,
 * casting the untyped target to the type that branch expects. Kinds 0 to 14 each handle one target
 * type, and any other kind treats the target as an EpgListView. Some branches only cause side
 * effects and return Unit, while others return a value built from the target: injection
 * parameters, a call result, a hash code, a serial descriptor, a menu item or true. A kind paired
 * with the wrong target type fails with ClassCastException at the cast.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.reminder

import android.widget.AutoCompleteTextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.belmenix.playnow.api.v2.common.dto.Entity
import com.belmenix.playnow.api.v2.subscriber.dto.ProfileDto
import com.belmenix.playnow.model.rateapp.RateController
import com.belmenix.playnow.ui.common.details.product.episodelist.EpisodeListFragment
import com.belmenix.playnow.ui.common.details.product.productinfo.ProductInfoFragment
import com.belmenix.playnow.ui.common.purchase.packet.DispatchLambda
import com.belmenix.playnow.ui.common.purchase.packet.PacketActivationViewModel
import com.belmenix.playnow.ui.profile.edit.ProfileFormFragment
import com.belmenix.playnow.ui.profile.list.ProfileListFragment
import com.belmenix.playnow.ui.search.SearchTabFragment
import descriptors.ContextAwareDescriptor
import descriptors.DescriptorHolder
import dialogs.ActionDialog
import epg.EpgListView
import fragmentutils.parentFragments
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import navigation.replaceFragment
import org.threeten.bp.Instant
import parameters.InjectionParameters
import params.injectionParametersOf
import app.profile.ProfileHostFragment
import rating.markAppRated
import scheduling.ScheduledJobRunner
import sections.SectionHeaderViewHolder
import app.items.SectionViewHolder
import serialization.descriptorHashCode
import app.catalog.ToolbarMenuHelper

class ReminderAction(
    val kind: Int,
    val target: Any,
) : () -> Any? {
    /**
     * The opt-in is needed by kind 11, which calls buildSerialDescriptor and uses PolymorphicKind,
     * both marked as internal or experimental kotlinx.serialization API.
     */
    @OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
    override operator fun invoke(): Any? {
        when (kind) {
            0 -> {
                val fragment = target as ReminderFragment
                fragment.adapter.refresh()
                return Unit
            }

            1 -> {
                val fragment = target as EpisodeListFragment
                // Wraps a one-element mutable list holding the series id.
                return InjectionParameters(arrayOf<Any?>(fragment.seriesId).toMutableList())
            }

            2 -> {
                val fragment = target as ProductInfoFragment
                // Both values go into the list in this order: product type first, then product id.
                return InjectionParameters(
                    arrayOf<Any?>(fragment.productType, fragment.productId).toMutableList()
                )
            }

            3 -> {
                val viewModel = target as PacketActivationViewModel
                // Hands back whatever the request call returns, unchanged.
                return viewModel.api.apiV2.contact.requestCustomerServiceCall()
            }

            4 -> {
                return injectionParametersOf(target as Entity)
            }

            5 -> {
                val fragment = target as ProfileListFragment
                // A blank placeholder profile with id -1 is stored before the host lookup, so it
                // is set even when no host fragment is found.
                fragment.viewModel.editedProfile.value =
                    ProfileDto(id = -1L, name = "", defaultProfile = false)

                // Only the nearest ProfileHostFragment among the parent fragments is used; without
                // one, no navigation happens.
                val hostFragment = fragment.parentFragments()
                    .filterIsInstance<ProfileHostFragment>()
                    .firstOrNull()
                if (hostFragment != null) {
                    val subscriber = fragment.viewModel.subscriber.value
                    // Throws when the subscriber has profiles but none of them is the default one
                    val name = subscriber?.profiles?.first { it.defaultProfile == true }?.name ?: ""

                    val formFragment = ProfileFormFragment()
                    formFragment.isNewProfile = true
                    formFragment.isMainProfile = false
                    formFragment.mainProfileName = name
                    // The host keeps a reference to the form before the form is swapped into the
                    // container.
                    hostFragment.profileFormFragment = formFragment
                    hostFragment.childFragmentManager.replaceFragment(formFragment, 2131362359)
                }
                return Unit
            }

            6 -> {
                val fragment = target as SearchTabFragment
                // Every step is null-safe, so nothing is cleared if the view is not created yet or
                // the field is not found.
                fragment.searchFragment.view
                    ?.findViewById<AutoCompleteTextView>(2131362944)
                    ?.text
                    ?.clear()
                return Unit
            }

            7 -> {
                val holder = target as DescriptorHolder
                // The hash is derived from the holder together with its type parameters.
                return descriptorHashCode(holder, holder.typeParameters)
            }

            8 -> {
                val viewHolder = target as SectionViewHolder
                viewHolder.onSectionClicked(viewHolder.section)
                return Unit
            }

            9 -> {
                val viewHolder = target as SectionHeaderViewHolder
                viewHolder.onHeaderClicked()
                return Unit
            }

            10 -> {
                val runner = target as ScheduledJobRunner
                // Actions added while the loop runs go into the list that was just emptied. For
                // example, with pending [a, b] where a adds c, this run executes a and b, and c
                // stays pending for a later run.
                runner.isScheduled = false
                val pending = runner.pendingActions
                // Copy before clearing, so the actions may schedule new ones
                val actions = pending.toList()
                pending.clear()
                for (action in actions) {
                    action.invoke()
                }
                return Unit
            }

            11 -> {
                val serializer = target as PolymorphicSerializer<*>
                // The descriptor is named as polymorphic with an OPEN kind, and its elements are
                // defined by the kind-22 DispatchLambda bound to the same serializer.
                val descriptor = buildSerialDescriptor(
                    "kotlinx.serialization.Polymorphic",
                    PolymorphicKind.OPEN,
                    builder = { DispatchLambda(22, serializer)(this) },
                )
                val context = serializer.baseClass
                // Pairs the descriptor with the serializer's base class as context.
                return ContextAwareDescriptor(descriptor, context)
            }

            12 -> {
                val dialog = target as ActionDialog
                // Does nothing when no action is set.
                dialog.onAction?.invoke()
                return Unit
            }

            13 -> {
                val helper = target as ToolbarMenuHelper
                // Menu.findItem returns null when no item has this id.
                return helper.toolbar.menu.findItem(2131363000)
            }

            14 -> {
                val controller = target as RateController
                // Always reports true once the rating is marked in the preferences.
                markAppRated(controller.preferences)
                return true
            }

            else -> {
                val listView = target as EpgListView
                // With scrollToCurrent off, the list is left where it is.
                if (listView.settings.scrollToCurrent) {
                    val now = Instant.now()
                    // Picks the first programme whose end lies after now. For example, with
                    // entries ending at 10:00, 11:00 and 12:00 and the time now 10:30, the index
                    // is 1, and that row is scrolled to the top with no offset.
                    val index = listView.epgs.indexOfFirst { it.epg.till.toInstant() > now }
                    (listView.recyclerView.layoutManager as LinearLayoutManager)
                        .scrollToPositionWithOffset(index, 0)
                    return Unit
                }
                return Unit
            }
        }
    }
}
