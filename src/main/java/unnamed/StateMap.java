/*
 * Maps Android view state sets to CornerSize values, like a ColorStateList does for colours.
 * inflate reads the <item> children of the current XML element and passes each one's state set and
 * corner size to addState. resolve then picks the value for a view's current states. Entries keep
 * insertion order and the first match wins, so more specific items must come before general ones.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.StateSet;

import com.dralenia.hub.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class StateMap {
    /**
     * Parallel arrays: stateSets[i] pairs with values[i] for every i below size.
     */
    public int[][] stateSets = new int[10][];
    public int size;
    public CornerSize defaultValue;
    public CornerSize[] values = new CornerSize[10];

    public final void addState(int[] stateSet, CornerSize value) {
        // The first entry, or any later entry with an empty state set, becomes the default. An
        // empty set added later replaces an earlier default.
        if (size == 0 || stateSet.length == 0) {
            defaultValue = value;
        }
        if (size >= stateSets.length) {
            // When full, the arrays grow by 10 slots and the first size entries are copied over.
            int newCapacity = size + 10;
            int[][] newStateSets = new int[newCapacity][];
            System.arraycopy(stateSets, 0, newStateSets, 0, size);
            stateSets = newStateSets;
            CornerSize[] newValues = new CornerSize[newCapacity];
            System.arraycopy(values, 0, newValues, 0, size);
            values = newValues;
        }
        stateSets[size] = stateSet;
        values[size] = value;
        size++;
    }

    public final CornerSize resolve(int[] stateSet) {
        int best = -1;
        for (int idx = 0; idx < size; idx++) {
            if (StateSet.stateSetMatches(stateSets[idx], stateSet)) {
                best = idx;
                break;
            }
        }
        // If no entry matches, fall back to the first entry that matches WILD_CARD, then to
        // defaultValue, which is null if nothing was ever added.
        if (best < 0) {
            for (int idx = 0; idx < size; idx++) {
                if (StateSet.stateSetMatches(stateSets[idx], StateSet.WILD_CARD)) {
                    best = idx;
                    break;
                }
            }
        }
        return best < 0 ? defaultValue : values[best];
    }

    public final void inflate(Context context, XmlResourceParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        int depth = parser.getDepth() + 1;
        while (true) {
            int type = parser.next();
            if (type == XmlPullParser.END_DOCUMENT) return;
            int currentDepth = parser.getDepth();
            // An end tag above child depth closes the enclosing element, which ends this state
            // list.
            if (currentDepth < depth && type == XmlPullParser.END_TAG) return;

            // Only direct <item> children are read; deeper tags and other tag names are skipped.
            if (type == XmlPullParser.START_TAG && currentDepth <= depth && parser.getName().equals("item")) {
                TypedArray a = theme == null ? context.getResources().obtainAttributes(attrs, AlertDialogStyleable.ITEM_ATTRS) : theme.obtainStyledAttributes(attrs, AlertDialogStyleable.ITEM_ATTRS, 0, 0);
                // Reads index 5 of ITEM_ATTRS, falling back to an absolute size of 0.
                CornerSize value = ShapeAppearance.readCornerSize(a, 5, new AbsoluteCornerSize(0.0f));
                a.recycle();
                // Every attribute except cornerSize is a state flag; false states are stored negated
                int j = 0;
                int[] states = new int[attrs.getAttributeCount()];
                for (int i = 0; i < states.length; i++) {
                    int attrResId = attrs.getAttributeNameResource(i);
                    if (attrResId != R.attr.cornerSize) {
                        if (!attrs.getAttributeBooleanValue(i, false)) {
                            attrResId = -attrResId;
                        }
                        states[j] = attrResId;
                        j++;
                    }
                }
                // Example: an item with state_pressed="false" plus a cornerSize yields
                // [-state_pressed]. The array is trimmed from length 2 to 1 because cornerSize is
                // skipped.
                addState(StateSet.trimStateSet(states, j), value);
            }
        }
    }

    public static StateMap withDefault(CornerSize defaultValue) {
        StateMap stateMap = new StateMap();
        // An entry with WILD_CARD becomes the default and matches any state set.
        stateMap.addState(StateSet.WILD_CARD, defaultValue);
        return stateMap;
    }
}
