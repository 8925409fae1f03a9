/*
 * Holds a list of shape appearances keyed by view state sets, read from an XML selector resource,
 * and answers which shape applies to a given drawable state. inflate opens the resource and hands
 * the parser to parseItems, which adds one state spec and one shape per item to a
 * ShapeStateListBuilder; the builder then produces the instance through the constructor.
 * getShapeForState picks the first matching entry and then overlays any per-corner StateMap sizes,
 * while buildDefaultShape does the same from the default values. copy turns an instance back into
 * a builder that shares its corner maps.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;
import android.view.ContextThemeWrapper;

import com.dralenia.hub.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ShapeStateList implements ShapeProvider {

    /**
     * Number of used entries; stateSpecs[i] pairs with values[i], and the lookup loops only read
     * indexes below stateCount.
     */
    public final int stateCount;
    public final ShapeAppearance defaultValue;
    public final int[][] stateSpecs;
    public final ShapeAppearance[] values;
    /**
     * Optional per-corner size maps. When any is non-null it overrides that corner of whichever
     * shape is chosen, and a map with more than one entry makes the list stateful.
     */
    public final StateMap topLeftCorner;
    public final StateMap topRightCorner;
    public final StateMap bottomLeftCorner;
    public final StateMap bottomRightCorner;

    public ShapeStateList(ShapeStateListBuilder builder) {
        this.stateCount = builder.stateCount;
        this.defaultValue = builder.defaultValue;
        this.stateSpecs = builder.stateSpecs;
        this.values = builder.values;
        this.topLeftCorner = builder.topLeftCorner;
        this.topRightCorner = builder.topRightCorner;
        this.bottomLeftCorner = builder.bottomLeftCorner;
        this.bottomRightCorner = builder.bottomRightCorner;
    }

    /**
     * Returns null when the attribute holds no resource or a resource whose type is not xml, so
     * callers can fall back to another source. Parse and lookup failures are caught below and
     * reset the builder, so a malformed file reaches build with a reset builder instead of
     * throwing.
     */
    public static ShapeStateList inflate(Context context, TypedArray tta, int attribute) {
        int attrId = tta.getResourceId(attribute, 0);
        if (attrId == 0 || !"xml".equals(context.getResources().getResourceTypeName(attrId))) {
            return null;
        }
        ShapeStateListBuilder builder = new ShapeStateListBuilder();
        builder.reset();
        try {
            XmlResourceParser parser = context.getResources().getXml(attrId);
            try {
                AttributeSet attrs = Xml.asAttributeSet(parser);
                int type;
                while (true) {
                    // Skips text and other events until the first start tag or the end of the
                    // document; an empty document ends the loop with END_DOCUMENT and throws just
                    // below.
                    type = parser.next();
                    if (type == XmlPullParser.START_TAG || type == XmlPullParser.END_DOCUMENT) {
                        break;
                    }
                }
                if (type != XmlPullParser.START_TAG) {
                    throw new XmlPullParserException("No start tag found");
                }
                // Only a selector root is parsed; any other root adds no items but still reaches
                // build.
                if (parser.getName().equals("selector")) {
                    parseItems(builder, context, parser, attrs, context.getTheme());
                }
            } catch (Throwable th) {
                try {
                    parser.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
            parser.close();
        } catch (XmlPullParserException | IOException | Resources.NotFoundException e) {
            builder.reset();
        }
        return builder.build();
    }

    /**
     * Must be called with the parser on the selector start tag, because item depth is measured
     * from there; each qualifying item adds one entry to the builder in document order.
     */
    public static void parseItems(ShapeStateListBuilder builder,
            Context context,
            XmlResourceParser parser,
            AttributeSet attrs,
            Resources.Theme theme) throws IOException, XmlPullParserException {

        // Items sit one level below the selector, so an end tag shallower than that means the
        // selector has closed.
        int depth = parser.getDepth() + 1;
        while (true) {
            int type = parser.next();
            if (type == XmlPullParser.END_DOCUMENT) break;
            int currentDepth = parser.getDepth();
            if (currentDepth < depth && type == XmlPullParser.END_TAG) break;
            // Only item tags at item depth or shallower count, so elements nested inside an item
            // are skipped.
            if (type == XmlPullParser.START_TAG && currentDepth <= depth && parser.getName().equals("item")) {

                TypedArray tta;
                // Without a theme the attributes are read straight from resources, so theme
                // attribute references are not resolved.
                if (theme == null) {
                    tta = context.getResources().obtainAttributes(attrs, Styleables.SHAPE_STATE_ITEM);
                } else {
                    tta = theme.obtainStyledAttributes(attrs, Styleables.SHAPE_STATE_ITEM, 0, 0);
                }

                // Entries 0 and 1 of Styleables.SHAPE_STATE_ITEM give a base style and an optional
                // overlay style; 0 means the entry is absent.
                int shapeAppearanceResId = tta.getResourceId(0, 0);
                int shapeAppearanceOverlayResId = tta.getResourceId(1, 0);

                FixedCornerSize corners = new FixedCornerSize(0.0F);

                // The base style becomes the theme of a wrapper context, and the overlay is
                // applied with force true, so overlay values replace base values before the shape
                // attributes are read.
                Context itemContext = new ContextThemeWrapper(context, shapeAppearanceResId);
                if (shapeAppearanceOverlayResId != 0) {
                    itemContext.getTheme().applyStyle(shapeAppearanceOverlayResId, true);
                }

                TypedArray attrsArr = itemContext.obtainStyledAttributes(Styleables.SHAPE_APPEARANCE);
                // A zero FixedCornerSize is handed to fromTypedArray together with the themed
                // attributes.
                ShapeAppearance shapeAppearance = ShapeAppearance.fromTypedArray(attrsArr, corners).build();
                tta.recycle();

                // Every attribute other than the two shape style attributes becomes a state entry;
                // for example state_pressed="true" and state_enabled="false" give [pressedId,
                // -enabledId].
                int attrCount = attrs.getAttributeCount();
                int[] stateSpecs = new int[attrCount];
                int specCount = 0;
                for (int i = 0; i < attrCount; i = i + 1) {
                    int attrResId = attrs.getAttributeNameResource(i);
                    if (attrResId != R.attr.shapeAppearance && attrResId != R.attr.shapeAppearanceOverlay) {
                        // States set to false are stored as negative attribute ids
                        stateSpecs[specCount] = !attrs.getAttributeBooleanValue(i, false)
                                ? -attrResId
                                : attrResId;
                        specCount++;
                    }
                }

                // trimStateSet cuts the array to specCount, dropping the slots left unused by the
                // skipped style attributes.
                builder.addState(
                        StateSet.trimStateSet(stateSpecs, specCount),
                        shapeAppearance);
            }
        }
    }

    @Override
    public ShapeAppearance withAlpha(float a) {
        // Starts from the default shape, including its per-corner overrides, and applies a to it
        // through withCornerSize.
        return buildDefaultShape().withCornerSize(a);
    }

    @Override
    public ShapeAppearance getShapeForState(int[] stateNames) {
        // Entries are tested in declaration order and the first match wins, so a general item
        // placed before a specific one hides it.
        int mainIndex = -1;
        int stateCount = this.stateCount;
        for (int i = 0; i < stateCount; i = i + 1) {
            if (StateSet.stateSetMatches(stateSpecs[i], stateNames)) {
                mainIndex = i;
                break;
            }
        }

        if (mainIndex < 0) {
            // Fall back to the first wildcard entry
            int[] stateSet = StateSet.WILD_CARD;
            for (int i = 0; i < stateCount; i = i + 1) {
                // stateSetMatches with the empty set accepts specs holding no positive state, for
                // example [] or [-enabledId].
                if (StateSet.stateSetMatches(stateSpecs[i], stateSet)) {
                    mainIndex = i;
                    break;
                }
            }
        }

        ShapeAppearance[] localValues = this.values;
        StateMap bottomRightLocal = bottomRightCorner;
        StateMap bottomLeftLocal = bottomLeftCorner;
        StateMap topRightLocal = topRightCorner;
        StateMap topLeftLocal = topLeftCorner;

        // When any corner map exists, the chosen shape is copied into a builder and each mapped
        // corner is resolved against the same states, so corner sizes can vary independently of
        // which entry matched.
        if (topLeftLocal != null || topRightLocal != null || bottomLeftLocal != null || bottomRightLocal != null) {
            ShapeAppearanceBuilder localBuilder = localValues[mainIndex].toBuilder();
            if (topLeftLocal != null) {
                localBuilder.topLeftCornerSize = topLeftLocal.resolve(stateNames);
            }
            if (topRightLocal != null) {
                localBuilder.topRightCornerSize = topRightLocal.resolve(stateNames);
            }
            if (bottomLeftLocal != null) {
                localBuilder.bottomLeftCornerSize = bottomLeftLocal.resolve(stateNames);
            }
            if (bottomRightLocal != null) {
                localBuilder.bottomRightCornerSize = bottomRightLocal.resolve(stateNames);
            }

            return localBuilder.build();
        }
        return localValues[mainIndex];
    }

    @Override
    public ShapeAppearance[] getShapes() {
        // Returns the backing array itself, not a copy, so callers see the stored shapes directly.
        return this.values;
    }

    @Override
    public ShapeAppearance getDefaultShape() {
        return buildDefaultShape();
    }

    @Override
    public boolean isStateful() {
        // Stateful when more than one entry exists or any corner map has more than one entry; a
        // single entry with single-value maps gives the same shape for every state.
        return stateCount > 1
                || ((topLeftCorner != null && topLeftCorner.size > 1)
                || (topRightCorner != null && topRightCorner.size > 1)
                || (bottomLeftCorner != null && bottomLeftCorner.size > 1)
                || (bottomRightCorner != null && bottomRightCorner.size > 1));
    }

    /**
     * Mirrors getShapeForState without a state: it starts from defaultValue and replaces each
     * mapped corner with that map's default size instead of resolving it.
     */
    public final ShapeAppearance buildDefaultShape() {
        ShapeAppearance localDefaultValue = defaultValue;
        StateMap topLeftLocal = topLeftCorner;
        StateMap topRightLocal = topRightCorner;
        StateMap bottomLeftLocal = bottomLeftCorner;
        StateMap bottomRightLocal = bottomRightCorner;

        if (topLeftLocal != null || topRightLocal != null || bottomLeftLocal != null || bottomRightLocal != null) {
            ShapeAppearanceBuilder localBuilder = localDefaultValue.toBuilder();
            if (topLeftLocal != null) {
                localBuilder.topLeftCornerSize = topLeftLocal.defaultValue;
            }
            if (topRightLocal != null) {
                localBuilder.topRightCornerSize = topRightLocal.defaultValue;
            }
            if (bottomLeftLocal != null) {
                localBuilder.bottomLeftCornerSize = bottomLeftLocal.defaultValue;
            }
            if (bottomRightLocal != null) {
                localBuilder.bottomRightCornerSize = bottomRightLocal.defaultValue;
            }

            return localBuilder.build();
        }
        return localDefaultValue;
    }

    /**
     * New arrays of the same lengths receive only the first stateCount entries; the inner int
     * arrays, the shapes and the corner maps are shared with this instance rather than duplicated.
     */
    public ShapeStateListBuilder copy() {
        ShapeStateListBuilder builder = new ShapeStateListBuilder();
        builder.stateCount = this.stateCount;
        builder.defaultValue = this.defaultValue;
        builder.stateSpecs = new int[stateSpecs.length][];
        builder.values = new ShapeAppearance[values.length];

        System.arraycopy(stateSpecs, 0, builder.stateSpecs, 0, builder.stateCount);
        System.arraycopy(values, 0, builder.values, 0, builder.stateCount);

        builder.topLeftCorner = topLeftCorner;
        builder.topRightCorner = topRightCorner;
        builder.bottomLeftCorner = bottomLeftCorner;
        builder.bottomRightCorner = bottomRightCorner;

        return builder;
    }
}
