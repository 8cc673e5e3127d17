package queries

/** The query of the home's channel rows: their lives and the time to show. */
typealias SectionsQuery = app.datasource2.EpgQuery
