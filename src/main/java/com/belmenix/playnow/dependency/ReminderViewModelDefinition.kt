/*
 * Builds a ReminderViewModel from two named bindings, "epg_reminders" and "records", passed in
 * constructor order.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.account.account.yourcontent.reminder.ReminderViewModel
import org.koin.core.definition.Definition
import org.koin.core.qualifier.named

val ReminderViewModelDefinition: Definition<ReminderViewModel> = {
    ReminderViewModel(
        get(named("epg_reminders")),
        get(named("records")),
    )
}
