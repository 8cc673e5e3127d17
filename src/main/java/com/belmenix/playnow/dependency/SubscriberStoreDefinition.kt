/*
 * Koin definition that creates a new SubscriberStore with no arguments.
 */
package com.belmenix.playnow.dependency

import subscriber.SubscriberStore

import org.koin.core.definition.Definition

internal val SubscriberStoreDefinition: Definition<SubscriberStore> = { SubscriberStore() }
