/*
 * Holds a view together with a map of captured property values and a list of transitions. Two
 * instances are equal only when they refer to the very same view object and hold equal maps.
 * hashCode combines the view's hash with the map's hash to stay consistent with that.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public final class TransitionValues {

    public final HashMap<String, Object> values = new HashMap<>();

    public final View view;

    public final ArrayList transitions = new ArrayList<>();

    public TransitionValues(View view) {
        this.view = view;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof TransitionValues)) {
            return false;
        }
        TransitionValues other = (TransitionValues) obj;
        return view == other.view && values.equals(other.values);
    }

    @Override
    public final int hashCode() {
        // The view is dereferenced here, so hashing, and toString, which calls it, need a non-null
        // view.
        return (view.hashCode() * 31) + values.hashCode();
    }

    @Override
    public final String toString() {
        String header = "TransitionValues@" + Integer.toHexString(hashCode()) + ":\n";
        StringBuilder builder = new StringBuilder(header);
        builder.append("    view = ");
        builder.append(view);
        builder.append("\n");
        builder.append("    values:");
        String result = builder.toString();
        // Each key adds an indented "key: value" line. The values header has no newline, so the
        // first entry shares its line, for example "    values:    alpha: 1.0".
        for (String value : values.keySet()) {
            StringBuilder line = new StringBuilder(result);
            line.append("    ");
            line.append(value);
            line.append(": ");
            line.append(values.get(value));
            line.append("\n");
            result = line.toString();
        }
        return result;
    }
}
