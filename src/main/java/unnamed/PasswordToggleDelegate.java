/*
 * Supplies the end icon, its content description and its click listener to an end-icon host for a
 * password field. Whether the password shows is read back from the attached EditText's
 * transformation method rather than kept in a flag. Attaching an EditText and init both call
 * refreshIconState so the icon matches that field.
 */
package unnamed;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.dralenia.hub.R;

/**
 * {@link EndIconDelegate} for password-type EditText. Toggle the end icon to show/hide the
 * password.
 */
public final class PasswordToggleDelegate extends EndIconDelegate {
  /**
   * Default icon; the constructor replaces it only when a nonzero id is passed.
   */
  public int iconResId = R.drawable.design_password_eye;

  /**
   * Null until setEditText runs; every method here checks for null before using it.
   */
  public EditText editText;

  public final ClickListener iconClickListener =
      new ClickListener(this, (byte) 5);

  public PasswordToggleDelegate(EndIconHost endIconHost, int customIconResId) {
    super(endIconHost);
    if (customIconResId != 0) {
      this.iconResId = customIconResId;
    }
  }

  @Override
  public final int getContentDescriptionRes() {
    return R.string.password_toggle_content_description;
  }

  @Override
  public final int getIconRes() {
    return iconResId;
  }

  @Override
  public final View.OnClickListener getIconClickListener() {
    return iconClickListener;
  }

  @Override
  public final boolean shouldUseEndIcon() {
    return true;
  }

  @Override
  public final boolean isPasswordVisible() {
    // With no EditText attached this reports visible (true), because only a
    // PasswordTransformationMethod counts as hidden.
    return !(editText != null && editText.getTransformationMethod() instanceof
        PasswordTransformationMethod);
  }

  @Override
  public final void setEditText(EditText editText) {
    this.editText = editText;
    refreshIconState();
  }

  @Override
  public final void onInit() {
    refreshIconState();
  }

  @Override
  public final void hidePasswordIfNeeded() {

    EditText editText = this.editText;

    if(editText == null) return;

    // Masks the text only when the input type is one of these four values; any other input type is
    // left as it is.
    if(editText.getInputType() == InputType.TYPE_NUMBER_VARIATION_PASSWORD
        || editText.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD
        || editText.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        || editText.getInputType() == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
      editText.setTransformationMethod(PasswordTransformationMethod.getInstance());

  }

  @Override
  public final void hidePassword() {

    EditText editText = this.editText;

    if(editText == null) return;

    // Unlike hidePasswordIfNeeded, this masks the text whatever the input type is.
    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());

  }
}
