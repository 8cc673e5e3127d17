/*
 * RecyclerView adapter base holding an expanded flag and three ResultCallback fields named
 * leading, center and trailing.
 */
package app.ui.base;

import functions.ResultCallback;

import androidx.recyclerview.widget.RecyclerView.Adapter;

public abstract class AbstractPanelAdapter extends Adapter {

    public boolean expanded;
    public ResultCallback leadingSection;
    public ResultCallback centerSection;
    public ResultCallback trailingSection;
}
