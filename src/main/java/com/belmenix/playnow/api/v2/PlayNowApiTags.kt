/*
 * A read-only List of PlayNowApiTag values built from varargs.
 */
package com.belmenix.playnow.api.v2

class PlayNowApiTags(private vararg val list: PlayNowApiTag) :
    List<PlayNowApiTag> by list.asList()
