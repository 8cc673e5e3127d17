package databinding

/** The future-programme description's binding (layout fragment_future_description): the collapsing toolbar and its three buttons. */
typealias FragmentDescriptionFutureBinding = app.binding.FutureDescriptionBinding
