package com.belmenix.playnow.api.v2.common.dto

/** An entity that a play item is made for; its [Entity.type] tells how it plays. */
typealias ContentEntity = Entity

/** A content entity tied to a channel (a live or one of its programmes). */
interface ChannelEntity : Entity {
    val channelId: Long?
}
