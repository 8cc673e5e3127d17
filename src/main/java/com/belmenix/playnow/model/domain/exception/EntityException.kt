/*
 * Open base exception that privately keeps an entity type and id beside the message and cause.
 */
package com.belmenix.playnow.model.domain.exception

import com.belmenix.playnow.api.v2.common.dto.EntityType

open class EntityException(
	private val productType: EntityType,
	private val id: Long,
	message: String?,
	cause: Throwable?,
) : Exception(message, cause)
