/*
 * Abstract ViewModel that keeps a boolean remote config parameter and a data source as read-only
 * properties for subclasses to use.
 */
package com.belmenix.playnow.ui

import androidx.lifecycle.ViewModel
import app.datasource.DataSource
import remoteconfig.BooleanRemoteParam

abstract class AgreementsViewModel(
    daiVisibilityDS: BooleanRemoteParam,
    agreementsDataSource: DataSource,
) : ViewModel() {
    companion object

    val daiVisibility: BooleanRemoteParam = daiVisibilityDS
    val agreementsDataSource: DataSource = agreementsDataSource
}
