/*
 * True only when the section exists and its dallaVanItems list is non-empty, so a null section
 * gives false.
 */
package com.belmenix.playnow.ui.main.main

import app.items.UserLivesItem as RecyclerSection

private object HasUserLivesPredicate : (RecyclerSection?) -> Boolean {
    override fun invoke(section: RecyclerSection?): Boolean {
        return section?.dallaVanItems?.isNotEmpty() == true
    }
}
