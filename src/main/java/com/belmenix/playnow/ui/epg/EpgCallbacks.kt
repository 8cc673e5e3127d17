package com.belmenix.playnow.ui.epg

/** A test on the EPG loads queued for a date; kind 0 takes every entry (a newly picked date drops all loads of the old one). */
class EpgCallbacks(private val kind: Int) : (Any?) -> Boolean {
    override fun invoke(entry: Any?): Boolean = kind == 0
}
