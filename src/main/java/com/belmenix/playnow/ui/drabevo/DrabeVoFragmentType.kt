package com.belmenix.playnow.ui.drabevo

/** Which candy shop screen opens: buying points, giving points back, or the tutorial. */
enum class DrabeVoFragmentType {
    DECREASE,
    INCREASE,
    TUTORIAL
}
