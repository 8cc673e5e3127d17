package app.presenter

/** The action a row's button runs when clicked. */
typealias Presenter = () -> Unit
