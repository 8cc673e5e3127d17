/*
 * Adapts convenience arguments to SubscriberController calls; JvmName fixes the Java class that
 * holds these top-level functions.
 */
@file:JvmName("SubscriberControllerKt")

package com.belmenix.playnow.api.v2.subscriber

import com.belmenix.playnow.api.v2.common.dto.PagedList
import com.belmenix.playnow.api.v2.misc.request.PageParams
import com.belmenix.playnow.api.v2.subscriber.dto.AddReminder
import com.belmenix.playnow.api.v2.subscriber.dto.Component
import com.belmenix.playnow.api.v2.subscriber.dto.Reminder

fun SubscriberController.addReminder(contentId: Long) = addReminder(AddReminder(contentId))

/**
 * Maps firstElement to firstResult and elementsLimit to maxResults, in that order.
 */
fun SubscriberController.getComponents(
    pageParams: PageParams
) = getComponents(pageParams.firstElement, pageParams.elementsLimit)
