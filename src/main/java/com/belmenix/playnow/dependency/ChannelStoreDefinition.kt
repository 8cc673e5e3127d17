/*
 * Koin definition that creates a new ChannelStore with no arguments.
 */
package com.belmenix.playnow.dependency

import channel.ChannelStore

import org.koin.core.definition.Definition

internal val ChannelStoreDefinition: Definition<ChannelStore> = { ChannelStore() }
