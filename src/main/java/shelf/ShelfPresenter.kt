package shelf

/** A screen that presents a shelf of items; the record callbacks look for one among a fragment's parents. */
interface ShelfPresenter
