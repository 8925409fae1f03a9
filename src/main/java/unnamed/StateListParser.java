/*
 * Reads the item children of a state-list XML element into parallel arrays: each item's first
 * attribute becomes an IndexScale value, and its remaining attributes become a state set. The
 * parser must sit on the parent's start tag, and stateSets and stateValues must already be
 * allocated, because growth copies from them.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;

import com.dralenia.hub.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class StateListParser {
	public BehaviorHolder defaultValue;
	public int stateCount;
	public int[][] stateSets;
	public BehaviorHolder[] stateValues;
	
	public void parseItems(Context context, XmlResourceParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
		// Only direct children are treated as items; deeper tags are skipped.
		final var depth = parser.getDepth() + 1;
		while (true) {
			var type = parser.next();
			// An END_TAG below the child level ends the parent.
			if (type == XmlPullParser.END_DOCUMENT) {
				break;
			}
			final var innerDepth = parser.getDepth();
			if (innerDepth < depth && type == XmlPullParser.END_TAG) {
				break;
			}
			if (type == XmlPullParser.START_TAG && innerDepth <= depth) {
				if (!parser.getName().equals("item")) continue;
				final var resources = context.getResources();
				final var styleable = StyleableAttrs.ITEM_ATTRS;
				TypedArray typedArray;
				if (theme == null) {
					typedArray = resources.obtainAttributes(attrs, styleable);
				} else {
					typedArray = theme.obtainStyledAttributes(attrs, styleable, 0, 0);
				}
				IndexScale value = null;
				final var tv = typedArray.peekValue(0);
				if (tv != null) {
					type = tv.type;
					// A dimension is turned into pixels for the current display; a fraction is
					// scaled by 1, so 50% gives 0.5. Any other type, or a missing
					// attribute, leaves value null.
					if (type == TypedValue.TYPE_DIMENSION) {
						final var value2 = TypedValue.complexToDimensionPixelSize(tv.data, typedArray.getResources().getDisplayMetrics());
						value = new IndexScale(2, value2);
					} else if (type == TypedValue.TYPE_FRACTION) {
						final var value3 = tv.getFraction(1.0F, 1.0F);
						value = new IndexScale(1, value3);
					} else {
						value = null;
					}
				}
				// The values were copied out, so the TypedArray can be returned to the pool here.
				typedArray.recycle();
				final var j = attrs.getAttributeCount();
				final var attrState = new int[j];
				var i = 0;
				for (var k = 0; k < j; ++k) {
					int stateResId;
					stateResId = attrs.getAttributeNameResource(k);
					// widthChange holds the value rather than a state, so it is left out of the
					// state set; i counts only the states kept.
					if (stateResId != R.attr.widthChange) {
						// A false boolean is stored as the negated resource id, which StateSet
						// reads as "this state must be off".
						int attrResId = attrs.getAttributeBooleanValue(k, false) ? stateResId : -stateResId;
						attrState[i] = attrResId;
						i++;
					}
				}
				// Shrinks the array to the i states actually written.
				final var stateSet = StateSet.trimStateSet(attrState, i);
				final var item = new BehaviorHolder((byte) 27, false);
				item.value = value;
				// The first item, or any item with no states, becomes the default; a later
				// stateless item replaces an earlier default.
				if (this.stateCount == 0 || stateSet.length == 0) {
					this.defaultValue = item;
				}
				final var stateSets = this.stateSets;
				final var index = this.stateCount;
				if (index >= stateSets.length) {
					// Grows both arrays together by 10 slots so index stateCount always stays
					// valid in each.
					final var newSize = index + 10;
					final var newSets = new int[newSize][];
					System.arraycopy(stateSets, 0, newSets, 0, index);
					this.stateSets = newSets;
					final var newValues = new BehaviorHolder[newSize];
					System.arraycopy(this.stateValues, 0, newValues, 0, index);
					this.stateValues = newValues;
				}
				this.stateSets[index] = stateSet;
				this.stateValues[index] = item;
				++this.stateCount;
			}
		}
	}
}
