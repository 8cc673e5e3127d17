/*
 * Lets one class serve as several observer callbacks. functionId chooses what is written into the
 * mediator.
 */
package app.callbacks3

import androidx.lifecycle.MediatorLiveData
import com.belmenix.common.data.source.DataSourceException

// Pushes the observed value (or a flag derived from it) into the given LiveData.
class LiveDataSetter(
    private val liveData: MediatorLiveData<Any?>,
    private val functionId: Int
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (functionId) {
            // A non-null string sets true, and a null leaves the current value untouched.
            8 -> {
                arg as String?
                if (arg != null)
                    liveData.setValue(true)
            }
            // Any boolean, including true, writes false.
            9 -> {
                arg as Boolean?
                liveData.setValue(false)
            }
            // A value of the wrong type fails the cast with ClassCastException.
            4, 16, 19 ->
                liveData.setValue(arg as Throwable?)
            else ->
                liveData.setValue(arg as DataSourceException?)
        }
    }
}
