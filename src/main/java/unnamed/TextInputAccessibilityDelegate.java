/*
 * Builds the accessibility node for a TextInputLayout's field. The default delegate fills the node
 * first, and then the method sets the typed text or, when that is empty, the hint (with visible
 * helper text added) and the placeholder. It also sets the hint-text entry, the max length, and
 * the error or counter-overflow message. Afterwards a delegate taken from the layout gets the
 * node, and it also gets every populated event.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public final class TextInputAccessibilityDelegate extends DelegateBase {

    public final TextInputLayout textInputLayout;

    public TextInputAccessibilityDelegate(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, NodeInfoCompat info) {
        AccessibilityNodeInfo node = info.nodeInfo;
        this.defaultDelegate.onInitializeAccessibilityNodeInfo(view, node);
        final TextInputLayout layout = this.textInputLayout;
        EditText editText = layout.getEditText();
        CharSequence text = editText != null ? editText.getText() : null;
        CharSequence hint = layout.getHint();
        CharSequence helperText = layout.getHelperText();
        CharSequence error = layout.getError();
        CharSequence placeholderText = layout.getPlaceholderText();
        int counterMaxLength = layout.getCounterMaxLength();
        CharSequence counterOverflowDescription = layout.getCounterOverflowDescription();
        boolean textEmpty = TextUtils.isEmpty(text);
        boolean hintEmpty = TextUtils.isEmpty(hint);
        boolean suppressPlaceholder = layout.v0;
        boolean errorEmpty = TextUtils.isEmpty(error);
        // An error is reported when the error text or the counter overflow description is
        // non-empty; the overflow text stands in when the error itself is empty.
        boolean showError = !errorEmpty || !TextUtils.isEmpty(counterOverflowDescription);
        String hintText = !hintEmpty ? hint.toString() : "";
        // Helper text joins the hint only when the caption controller's state is 2 and its caption
        // view has non-empty text; hint "Email" with helper "Work" gives "Email, Work".
        if (!TextUtils.isEmpty(helperText)) {
            CaptionController captions = layout.k;
            if (captions.captionState == 2) {
                if (captions.captionView != null && !TextUtils.isEmpty(captions.captionText)) {
                    if (TextUtils.isEmpty(hintText)) {
                        hintText = helperText.toString();
                    } else {
                        hintText += ", " + ((Object) helperText);
                    }
                }
            }
        }
        LeadingLayout leading = layout.b;

        View labelView = leading.labelView;
        // A visible label is linked to the node and read before it; otherwise the node is read
        // after the leading view.
        if (labelView.getVisibility() == View.VISIBLE) {
            node.setLabelFor(labelView);
            node.setTraversalAfter(labelView);
        } else {
            node.setTraversalAfter(leading.leadingView);
        }
        // Text priority is typed text, then hint, then placeholder; the placeholder is added after
        // the hint unless layout.v0 is true, so "Email" with "optional" reads "Email, optional".
        if (!textEmpty) {
            node.setText(text);
        } else if (!TextUtils.isEmpty(hintText)) {
            node.setText(hintText);
            if (!suppressPlaceholder && placeholderText != null) {
                node.setText(hintText + ", " + ((Object) placeholderText));
            }
        } else if (placeholderText != null) {
            node.setText(placeholderText);
        }
        if (!TextUtils.isEmpty(hintText)) {
            // From API 26 the hint gets its own node field; on older versions it is merged into
            // the text instead, so "abc" typed with hint "Email" reads "abc, Email".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    node.setHintText(hintText);
                } else {
                    Bundle extras = node.getExtras();
                    extras.putCharSequence("androidx.view.accessibility.AccessibilityNodeInfoCompat.HINT_TEXT_KEY", hintText);
                }
            } else {
                if (!textEmpty) {
                    hintText = text + ", " + hintText;
                }
                node.setText(hintText);
            }
            // Showing-hint is true only for an empty field, so the node text is known to be the
            // hint; older versions set the matching compat boolean property.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                node.setShowingHintText(textEmpty);
            } else {
                info.setBooleanProperty(4, textEmpty);
            }
        }
        // A max length is reported only when the text length equals counterMaxLength exactly: a
        // limit of 10 with 10 chars reports 10, and with 9 chars reports -1.
        if (text == null || text.length() != counterMaxLength) {
            counterMaxLength = -1;
        }
        node.setMaxTextLength(counterMaxLength);
        if (showError) {
            if (errorEmpty) {
                error = counterOverflowDescription;
            }
            node.setError(error);
        }
        layout.c.currentDelegate().onInitializeAccessibilityNodeInfo(info);
    }

    @Override
    public final void onPopulateAccessibilityEvent(View view, AccessibilityEvent event) {
        // The default handling fills the event first, then the delegate taken from the layout adds
        // its part.
        super.onPopulateAccessibilityEvent(view, event);
        this.textInputLayout.c.currentDelegate().onPopulateAccessibilityEvent(event);
    }
}
