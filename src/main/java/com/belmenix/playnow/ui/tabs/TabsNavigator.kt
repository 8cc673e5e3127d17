package com.belmenix.playnow.ui.tabs

/**
 * Selects a tab from outside the tabs screen (a notification, a dialog, the player). It shares
 * the selection with the tabs screen's TabsViewModel through [selectedTab]; the screen shows the
 * tab it receives.
 */
class TabsNavigator {

    val selectedTab = androidx.lifecycle.MutableLiveData<Tab>()

    fun select(tab: Tab) {
        selectedTab.postValue(tab)
    }
}
