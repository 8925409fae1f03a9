/*
 * Fills accessibility events and node info for one of two kinds of view chosen by mode. For a
 * CheckableImageButton, its checked and checkable values are copied into the event and node. For a
 * MaterialButtonToggleGroup, each host button gets collection-item info built from its position
 * among the group's visible buttons. The wrapped view v is fixed at construction and cast
 * according to mode.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.internal.CheckableImageButton;

/** Accessibility delegate for a CheckableImageButton or for the buttons of a MaterialButtonToggleGroup. */
public final class CheckableAccessibilityDelegate extends AccessibilityDelegateCompat {
  /**
   * Any nonzero value takes the toggle-group path.
   */
  public final byte mode; // 0 = CheckableImageButton, otherwise MaterialButtonToggleGroup
  public final View v;
  public CheckableAccessibilityDelegate(View v, byte mode) { this.mode = mode; this.v = v; }

  @Override public void onInitializeAccessibilityEvent(View host, AccessibilityEvent ev) {
    switch (mode) {
      case 0:
        super.onInitializeAccessibilityEvent(host, ev);
        // The event's checked state is taken from the button after the base handling has run.
        ev.setChecked(((CheckableImageButton) v).isChecked());
        break;
      default:
        super.onInitializeAccessibilityEvent(host, ev);
    }
  }

  @Override public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
    switch (mode) {
      case 0:
        a.onInitializeAccessibilityNodeInfo(host, info.unwrap());
        CheckableImageButton button = (CheckableImageButton) v;
        // The standard node info is filled first and then overwritten with the button's checkable
        // and checked values.
        info.unwrap().setCheckable(button.isCheckable());
        info.unwrap().setChecked(button.isChecked());
        break;
      default:
        a.onInitializeAccessibilityNodeInfo(host, info.unwrap());
        MaterialButtonToggleGroup group = (MaterialButtonToggleGroup) v;
        // Counts the visible MaterialButton children before host, skipping GONE and non-button
        // children: with children A (gone), B and then host, rowIndex is 1; it stays -1 if host is
        // not a child.
        int rowIndex = -1;
        if (host instanceof MaterialButton) {
          // Index among the visible buttons of the group.
          int visibleIndex = 0;
          for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) == host) { rowIndex = visibleIndex; break; }
            if (group.getChildAt(i) instanceof MaterialButton
                && group.getChildAt(i).getVisibility() != View.GONE) visibleIndex++;
          }
        }
        info.setCollectionItemInfo(g0.a(((MaterialButton) host).isChecked(), 0, 1, rowIndex, 1));
    }
  }
}
