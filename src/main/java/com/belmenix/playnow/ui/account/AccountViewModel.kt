/*
 * Holds the PlayNowApi instance used by the account screen's ViewModel.
 */
package com.belmenix.playnow.ui.account

import androidx.lifecycle.ViewModel

import com.belmenix.playnow.api.PlayNowApi

class AccountViewModel (
    @JvmField val playNowApi: PlayNowApi
) : ViewModel()
