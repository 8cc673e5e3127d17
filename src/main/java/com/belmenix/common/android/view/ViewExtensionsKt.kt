/*
 * Walks the view tree: ancestors follows parent links upward, activityRoot returns the nearest
 * ancestor group with id android.R.id.content or null, and descendants recurses through nested
 * groups.
 */
package com.belmenix.common.android.view

import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.core.view.children as androidxChildren

fun View.activityRoot(): ViewGroup? =
    ancestors.mapNotNull { it as? ViewGroup }
        .firstOrNull { it.id == android.R.id.content }

val View.ancestors: Sequence<ViewParent>
    get() = generateSequence(parent) { it.parent }

@Deprecated("Duplicates androidx extension.", ReplaceWith("children", "androidx.core.view.children"))
val ViewGroup.children: Sequence<View>
    get() = androidxChildren

/**
 * Computes sequence of all descendants views regardless of group nesting deepness.
 */
val ViewGroup.descendants: Sequence<View>
    get() = androidxChildren.flatMap {
        // Each child comes before its own subtree, so the order is depth-first pre-order.
        sequenceOf(it) + ((it as? ViewGroup)?.descendants ?: emptySequence())
    }
