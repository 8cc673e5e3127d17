/*
 * Koin definition that creates a new ProductStore with no arguments.
 */
package com.belmenix.playnow.dependency

import product.ProductStore

import org.koin.core.definition.Definition

internal val ProductStoreDefinition: Definition<ProductStore> = { ProductStore() }
