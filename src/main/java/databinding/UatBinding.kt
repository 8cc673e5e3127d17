package databinding

import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.viewbinding.ViewBinding

/**
 * Binding of fragment_uat (the backend switch screen), built by UatFragment from its views:
 * the address, password, user and Chromecast id fields, the preset buttons and the four switches.
 */
class UatBinding(
    private val rootView: ScrollView,
    val groupTwo: EditText,
    val groupThree: EditText,
    val input: EditText,
    val image: EditText,
    val labelOne: TextView,
    val labelTwo: TextView,
    val switchOne: SwitchCompat,
    val switchTwo: SwitchCompat,
    val labelThree: TextView,
    val labelFour: TextView,
    val fieldOne: TextView,
    val fieldTwo: TextView,
    val switchThree: SwitchCompat,
    val groupOne: TextView,
    val recycler: SwitchCompat,
) : ViewBinding {
    override fun getRoot(): ScrollView = rootView
}
