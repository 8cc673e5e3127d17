/*
 * Builds an AccountViewModel in a Koin scope from fifteen constructor arguments. One is resolved
 * by type alone; the others are picked by string names, by remote-config key qualifiers, or as a
 * "document" source created with a key parameter.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.model.repository.remoteconfig.JsonRemoteKey
import com.belmenix.playnow.model.repository.remoteconfig.StringRemoteKey
import com.belmenix.playnow.ui.account.account.AccountViewModel
import org.koin.core.parameter.parametersOf
import qualifier.remoteKeyQualifier
import org.koin.core.definition.Definition
import org.koin.core.qualifier.named

/**
 * Each get() takes its type from the constructor parameter in the same position. Moving a call or
 * renaming a qualifier still compiles, but it then fails or picks the wrong binding at runtime.
 */
val AccountViewModelDefinition: Definition<AccountViewModel> = {
    AccountViewModel(
        get(),
        get(named("user_packets_external")),
        get(named("user_packets_internal")),
        get(named("user_packets")),
        get(named("subscriber_context")),
        get(named("favourite_products")),
        get(named("Rental")),
        get(named("records")),
        get(named("reminders")),
        get(named("favourite_live")),
        get(named("candy_shop")),
        get(named("candy_shop_points_packets")),
        get(remoteKeyQualifier(JsonRemoteKey.PROFILES_FEATURE)),
        get(remoteKeyQualifier(StringRemoteKey.PLAY_WEBSITE_LINK)),
        // One "document" source per key; this one holds the tenant's UPC information.
        get(named("document")) { parametersOf("tenant_upc_info") },
    )
}
