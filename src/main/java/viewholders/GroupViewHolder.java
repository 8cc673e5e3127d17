/*
 * Section view holder that adds a mutable ProductSectionItem state and a DefinitionFunction
 * placeholder field to SectionViewHolder. Construction goes straight to the parent with the given
 * parent view and adapter.
 */
package viewholders;

import app.items.ProductSectionItem;
import app.items.SectionViewHolder;

import functions.DefinitionFunction;

import android.view.ViewGroup;

import app.swipe.DiffListAdapter;

public final class GroupViewHolder extends SectionViewHolder {

    public final static GroupViewHolderCompanion Companion = new GroupViewHolderCompanion();
    public ProductSectionItem state;
    public DefinitionFunction placeholder;

    public GroupViewHolder(ViewGroup parent, DiffListAdapter adapter) {
        super(parent, adapter);
    }

}
