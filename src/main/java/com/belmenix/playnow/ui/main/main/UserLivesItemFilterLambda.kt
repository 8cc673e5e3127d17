/*
 * Keeps a section only if it exists and has at least one dallaVanItems entry.
 */
package com.belmenix.playnow.ui.main.main

import app.items.UserLivesItem as RecyclerSection

internal object UserLivesItemFilterLambda : (RecyclerSection?) -> Boolean {
    override fun invoke(section: RecyclerSection?): Boolean {
        // A null section gives a null list, so it is rejected.
        return !section?.dallaVanItems.isNullOrEmpty()
    }
}
