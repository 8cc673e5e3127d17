/*
 * Wraps a SubscriberController in a class with no other state or behaviour.
 */
package app.datasource2

import com.belmenix.playnow.api.v2.subscriber.SubscriberController

class SubscriberHolder(val subscriberController: SubscriberController)
