package databinding

/** The search filters row (root, filter text, filter list; variant 5): app.binding.TabPagerBinding's shape. */
typealias FiltersBinding = app.binding.TabPagerBinding
