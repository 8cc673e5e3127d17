/*
 * Gives the login reminder view model the name LoginReminderState inside this package.
 */
package login

typealias LoginReminderState = com.belmenix.playnow.ui.account.login.login.LoginReminderViewModel
