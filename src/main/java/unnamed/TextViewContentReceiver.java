/*
 * Inserts pasted or dropped clip content into a TextView's editable text. The first clip item that
 * yields text replaces the current selection, and each later item is added after a newline at the
 * cursor. Payloads it handles are fully consumed, and null is returned for them.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public final class TextViewContentReceiver {

    public static ContentPayload receiveContent(View view, ContentPayload payload) {
        if (Log.isLoggable("ReceiveContent", Log.DEBUG)) {
            Log.d("ReceiveContent", "onReceive: " + payload);
        }
        // Payloads from source 2 are handed back unconsumed.
        if (payload.details.getSource() == 2) {
            return payload;
        }
        ClipData clip = payload.details.getClip();
        int flags = payload.details.getFlags();
        // The view must be a TextView whose text is an Editable; otherwise these casts throw.
        Editable editable = (Editable) ((TextView) view).getText();
        Context context = view.getContext();
        boolean didFirst = false;
        for (int i = 0; i < clip.getItemCount(); i++) {
            ClipData.Item item = clip.getItemAt(i);
            CharSequence itemText;
            if ((flags & 1) != 0) {
                // Plain-text mode: drop any styling spans.
                itemText = item.coerceToText(context);
                if (itemText instanceof Spanned) {
                    itemText = itemText.toString();
                }
            } else {
                itemText = item.coerceToStyledText(context);
            }
            if (itemText != null) {
                if (!didFirst) {
                    didFirst = true;
                    int selectionStart = Selection.getSelectionStart(editable);
                    int selectionEnd = Selection.getSelectionEnd(editable);
                    // Normalises the selection so that start <= end and neither is negative. A
                    // selection of 5 to 2 becomes 2 to 5, and no selection (-1, -1) becomes 0 to
                    // 0.
                    int start = Math.max(0, Math.min(selectionStart, selectionEnd));
                    int end = Math.max(0, Math.max(selectionStart, selectionEnd));
                    // Moving the cursor to the end of the replaced range lets it follow the
                    // inserted text, so later items are appended after it.
                    Selection.setSelection(editable, end);
                    editable.replace(start, end, itemText);
                } else {
                    editable.insert(Selection.getSelectionEnd(editable), "\n");
                    editable.insert(Selection.getSelectionEnd(editable), itemText);
                }
            }
        }
        return null;
    }
}
