package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.account.login.AccountViewModel
import org.koin.core.definition.Definition
import org.koin.core.qualifier.named

/**
 * Arguments are positional, so their order must match AccountViewModel's constructor; qualifier
 * names are case-sensitive, as with "Rental".
 */
val AccountViewModelDefinition: Definition<AccountViewModel> = {
    AccountViewModel(
        get(),
        get(named("user_packets")),
        get(named("subscriber_context")),
        get(named("favourite_products")),
        get(named("Rental")),
        get(named("records")),
        get(named("reminders")),
        get(named("candy_shop")),
        get(named("candy_shop_points_packets")),
    )
}
