package com.belmenix.playnow

import org.robolectric.DefaultTestLifecycle
import org.robolectric.RobolectricTestRunner
import org.robolectric.TestLifecycle
import java.lang.reflect.Method

/**
 * Robolectric's runner, which also destroys the MainActivity a test opened once the test ends: Robolectric leaves it
 * open, and its views and observers would go on answering in the next test (even in one that opens none).
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun getTestLifecycleClass(): Class<out TestLifecycle> = Lifecycle::class.java

    class Lifecycle : DefaultTestLifecycle() {
        override fun afterTest(method: Method) {
            AppStart.closeOpened()
            super.afterTest(method)
        }
    }
}
