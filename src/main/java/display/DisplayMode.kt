package display

/** How wide the screen lays out the channel list: wide screens get more columns. */
sealed interface DisplayMode

object WideDisplayMode : DisplayMode

object NarrowDisplayMode : DisplayMode
