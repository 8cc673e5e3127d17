package epg

/** An entry of a menu; PlayerValueMapper kind 28 picks it out of a value. */
interface MenuEntry
