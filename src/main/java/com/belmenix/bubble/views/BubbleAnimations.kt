package com.belmenix.bubble.views

import android.animation.Animator
import android.animation.ObjectAnimator
import animation.AnimationHelper

// DragView's names for the bottom panel animations that AnimationHelper keeps: the fade in, the
// fade out and the removal (a non-null value marks that animation as running).

var AnimationHelper.showAnimation: ObjectAnimator?
    get() = fadeAnimator
    set(value) {
        fadeAnimator = value
    }

var AnimationHelper.hideAnimation: ObjectAnimator?
    get() = hideAnimator
    set(value) {
        hideAnimator = value
    }

var AnimationHelper.deleteAnimation: Animator?
    get() = panelAnimator
    set(value) {
        panelAnimator = value
    }
