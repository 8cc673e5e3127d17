/*
 * Row item holding character icons; the list constructor copies its input into an ArrayList, which
 * characters exposes, and the id is always -6.
 */
package app.items

import com.belmenix.playnow.api.v2.common.dto.IconDigest as Character

data class CharactersItem(val banner: ArrayList<Character>) : ResultItem() {
    /** The character icons of the characters section. */
    constructor(characters: List<Character>) : this(ArrayList(characters))

    val characters: List<Character> get() = banner

    override val id: Any
        get() = -6L
}
