package app.compat

/** Marks the service that shows the bubble to the bubble's compat helpers; no caller asks more of it. */
interface BubbleActionListener
