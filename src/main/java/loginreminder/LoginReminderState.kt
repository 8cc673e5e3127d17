/*
 * Gives loginreminder code the same LoginReminderState name for that view model.
 */
package loginreminder

typealias LoginReminderState = com.belmenix.playnow.ui.account.login.login.LoginReminderViewModel
