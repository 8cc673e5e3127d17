package transformations

/**
 * The Glide transformation the cast screens apply to covers and artwork: the project's one cover
 * transformation, whose cache id names this package ("com.bumptech.glide.transformations").
 */
typealias ImageTransformation = com.belmenix.playnow.utils.RemoveHboBarTransformation
