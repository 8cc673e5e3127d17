package sections

/** A section's header row, whose tap opens the section. */
interface SectionHeaderViewHolder {
    fun onHeaderClicked()
}
