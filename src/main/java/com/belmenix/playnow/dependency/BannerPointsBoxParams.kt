/*
 * Supplies the Koin parameters holding the single key banner_points_box, used when resolving the
 * candy_shop_documents dependency.
 */
package com.belmenix.playnow.dependency

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

object BannerPointsBoxParams : () -> ParametersHolder {
    override fun invoke(): ParametersHolder = parametersOf("banner_points_box")
}
