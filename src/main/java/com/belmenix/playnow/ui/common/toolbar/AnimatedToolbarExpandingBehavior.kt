/*
 * Narrows the parent expanding behavior to Toolbar views and adds no members of its own.
 */
package com.belmenix.playnow.ui.common.toolbar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar

/**
 * Context and attrs pass unchanged to the parent constructor, so XML inflation works as for the
 * parent.
 */
class AnimatedToolbarExpandingBehavior<V>(context: Context, attrs: AttributeSet?) :
    ToolbarExpandingBehavior<V>(context, attrs) where V : Toolbar
