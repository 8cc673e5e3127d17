package app.imaging

import android.graphics.Bitmap

/** A decoded image held as a bitmap. */
class BitmapImage(val bitmap: Bitmap)
