package support

import android.os.Bundle
import androidx.fragment.app.Fragment

object ArgumentUtils {

    /** Gives [fragment] an empty arguments bundle and returns it. */
    @JvmStatic
    fun createArguments(fragment: Fragment): Bundle = Bundle().also { fragment.arguments = it }
}
