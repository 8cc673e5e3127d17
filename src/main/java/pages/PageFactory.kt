package pages

import androidx.fragment.app.Fragment
import com.belmenix.playnow.ui.account.ScreenFactory

/** Builds the screen that ScreenFactory makes for [index] (the tabs are 26 to 29). */
class PageFactory(private val index: Int) : () -> Fragment {
    override fun invoke(): Fragment = ScreenFactory(index).invoke() as Fragment
}
