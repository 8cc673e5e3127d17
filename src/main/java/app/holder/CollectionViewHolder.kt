/*
 * Shows the home screen's characters as one horizontal row of icons inside a section row. The
 * holder builds a single Adapter, gives it a horizontal layout manager and returns it as
 * listAdapter, so the section's list updates reach it. The Adapter makes an IconViewHolder for
 * each row and binds through bindItem.
 */
package app.holder

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import app.swipe.ClickableViewHolder
import app.swipe.DiffListAdapter
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.IconDigest
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import com.bumptech.glide.Glide
import java.util.concurrent.Executor

/**
 * The home screen's characters section: the character icons in a horizontal list; a click hands
 * the character to [Adapter.listener].
 */
class CollectionViewHolder(parent: ViewGroup, backgroundExecutor: Executor) :
    BaseItemViewHolder(parent, R.layout.item_list_packets) {

    val adapter = Adapter(backgroundExecutor)

    override val listAdapter: ListAdapter<Any, *>
        get() = adapter

    init {
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }

    /** The character icons, each with its title. */
    class Adapter(backgroundExecutor: Executor) : DiffListAdapter(backgroundExecutor) {

        /**
         * This only renames the base adapter's clickListener, so setting either one sets the same
         * value.
         */
        var listener: ((Any?) -> Unit)?
            get() = clickListener
            set(value) {
                clickListener = value
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClickableViewHolder = IconViewHolder(parent)

        override fun onBindViewHolder(holder: ClickableViewHolder, position: Int) = bindItem(holder, position)
    }

    private class IconViewHolder(parent: ViewGroup) : ClickableViewHolder(parent, R.layout.list_item_image) {
        private val image: ImageView = itemView.findViewById(R.id.titleImage)
        private val title: TextView = itemView.findViewById(R.id.descriptionText)

        override fun bind(item: Any?) {
            super.bind(item)
            // Each item in this adapter must be an IconDigest, or this cast throws a
            // ClassCastException.
            val character = item as IconDigest
            title.text = character.title
            // Glide.with(image) ties the load to the image view, and the URL is null when the
            // character has no generic image.
            Glide.with(image).load(character.icons.getBestGenericImage()?.url).into(image)
        }
    }
}
