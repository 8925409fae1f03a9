/*
 * Holds one suite row's views. Each is looked up once by id when the holder is created, so binding
 * code can use the fields directly without searching again.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.dralenia.hub.R;
import com.dralenia.hub.ui.GlowCard;

public final class SuiteViewHolder extends ChildHolder {
    public final GlowCard card;
    public final TextView nameView;
    public final TextView stateView;
    public final TextView versionsView;
    public final TextView artefactView;
    public final TextView fileView;
    public final TextView progressView;
    public final MaterialButton updateButton;
    public final MaterialButton openButton;
    public final MaterialButton notesButton;

    public SuiteViewHolder(final View view) {
        super(view);
        // The row's root view must itself be a GlowCard; any other type fails here with
        // ClassCastException.
        card = (GlowCard) view;
        // findViewById returns null for an id that is absent from the inflated layout, so every
        // field depends on the layout containing that id.
        nameView = view.findViewById(R.id.suite_name);
        stateView = view.findViewById(R.id.suite_state);
        versionsView = view.findViewById(R.id.suite_versions);
        artefactView = view.findViewById(R.id.suite_artefact);
        fileView = view.findViewById(R.id.suite_file);
        progressView = view.findViewById(R.id.suite_progress);
        updateButton = view.findViewById(R.id.suite_update);
        openButton = view.findViewById(R.id.suite_open);
        notesButton = view.findViewById(R.id.suite_notes);
    }
}
