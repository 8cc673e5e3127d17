package app.sources

import app.datasource.DataSource
import app.datasource.DerivedDataSource

/** This source with its data mapped by [transform] (a DerivedDataSource of kind 1, "Mapped"). */
fun DataSource.mapWith(transform: (Any?) -> Any?): DerivedDataSource = DerivedDataSource(this, transform, 1)
