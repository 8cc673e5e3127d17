package app.ui.base;

import functions.ResultCallback;

import androidx.recyclerview.widget.b0_2;

/**
 * Adds an expanded flag and three section callbacks for subclasses to use.
 */
public abstract class AbstractPanelAdapter extends b0_2 {

    public boolean expanded;
    public ResultCallback leadingSection;
    public ResultCallback centerSection;
    public ResultCallback trailingSection;
}
