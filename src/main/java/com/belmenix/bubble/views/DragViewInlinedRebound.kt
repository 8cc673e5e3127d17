package com.belmenix.bubble.views

/**
 * Rebound's BaseSpringSystem.createSpring() and ChoreographerAndroidSpringLooper as the shrinker had
 * inlined them into DragView, which calls rebound's public API instead
 * (SpringSystem.create(), createSpring()). They use rebound's private members, so this file is
 * not built.
 */
internal object DragViewInlinedRebound {
    fun createSprings() {
        val ticker = b_2(chor)
        // springs are registered with the spring system under their id
        @Suppress("UNCHECKED_CAST")
        val springRegistry = springSystem.a as HashMap<String, d_2>

        if (springRegistry.containsKey(xSpring!!.b)) {
            throw IllegalArgumentException("spring is already registered")
        }
        springRegistry[xSpring!!.b] = xSpring!!

        if (springRegistry.containsKey(ySpring!!.b)) {
            throw IllegalArgumentException("spring is already registered")
        }
        springRegistry[ySpring!!.b] = ySpring!!
    }
}
