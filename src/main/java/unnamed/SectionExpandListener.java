/*
 * Pairs a settings fragment with a single byte value; both fields are fixed when the object is
 * built. The byte names one of the fragment's collapsible sections (0 appearance, 1 data, 2
 * about), and each open or close of that section is remembered under the section's own key, the
 * one onViewCreated reads back through Prefs.isExpanded.
 */
package unnamed;

public final class SectionExpandListener {
    public final byte value;
    public final SettingsFragment holder;

    public SectionExpandListener(SettingsFragment holder, byte value) {
        this.value = value;
        this.holder = holder;
    }

    /**
     * Called by the section's toggle with the state it has just switched to.
     */
    public final void onExpandChanged(boolean expanded) {
        String key = value == 0 ? "settings_appearance" : value == 1 ? "settings_data" : "settings_about";
        Prefs.setExpanded(holder.requireContext(), key, expanded);
    }
}
