package app.transform

import com.belmenix.playnow.api.v2.player.dto.PlayerConfiguration
import com.belmenix.playnow.player.renderer.RenderItem

/** Combines two player states; [kind] 4: the timeshift of the item the renderer plays, else the session configuration's. */
class CombineFunction(val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(first: Any?, second: Any?): Any? =
        (second as? RenderItem)?.timeshift ?: (first as PlayerConfiguration?)?.timeshift
}
