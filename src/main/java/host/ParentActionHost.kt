package host

import navigation.Navigator

/** The nearest navigator above a screen (FragmentLambdaMapper kind 0 picks it), which takes the screen's back action. */
typealias ParentActionHost = Navigator
