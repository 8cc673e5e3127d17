// Stand-in for androidx.compose.ui.geometry.Offset (compose-ui-geometry, not served): a point in
// pixels, with only the constructor and the x/y the code reads.
package androidx.compose.ui.geometry

data class Offset(val x: Float, val y: Float)
