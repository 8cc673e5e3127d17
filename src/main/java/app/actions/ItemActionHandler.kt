package app.actions

/** The section paging callbacks a screen builds by kind (kind 15: the video screen). */
typealias ItemActionHandler = app.ui.binding.ActionLambda
