/*
 * Builds a RecordViewModel from the "records" binding, which the account and reminder models also
 * resolve.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.account.account.yourcontent.record.RecordViewModel
import org.koin.core.definition.Definition
import org.koin.core.qualifier.named

val RecordViewModelDefinition: Definition<RecordViewModel> = {
    RecordViewModel(get(named("records")))
}
