package companions

// The companion objects of the CMG model classes (com.belmenix.cmg.model). Each model keeps one
// instance in its static Companion field; none of them holds members.

/** Companion of CmgResponse. */
class ActionHandler

/** Companion of ArgsBase. */
class BubbleInfo

/** Companion of ArgsMarket. */
class ChunkCallback

/** Companion of ArgsShowActivity. */
class ClickHandler

/** Companion of ArgsShowUrl. */
class ArgsShowUrlCompanion

/** Companion of Bubble. */
class NpawRequestListener

/** Companion of ButtonBase. */
class CatalogCompanion

/** Companion of InAppButton. */
class AnalyticsCompanion

/** Companion of InAppNotification (the model). */
class BrightnessHolder

/** Companion of PushButton. */
class ConstantFactory

/** Companion of PushNotification. */
class PlaybackSource
