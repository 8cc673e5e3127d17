package product

/**
 * The app-wide store of products (a single in koin, commonModule). No code reads it yet, so it
 * holds nothing.
 */
class ProductStore
