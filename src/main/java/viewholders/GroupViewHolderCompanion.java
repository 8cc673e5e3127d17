package viewholders;

/** The companion of GroupViewHolder; it holds nothing of its own. */
public final class GroupViewHolderCompanion {
}
