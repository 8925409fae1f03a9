/*
 * Holds a two-component translation and scale as fixed-size arrays alongside an android Matrix.
 * The copying constructor fills them from caller arrays, and the default constructor and reset
 * both leave translation at zero, scale at {1, 0} and an identity matrix. scale and translate
 * change only the arrays and never touch the matrix.
 */
package unnamed;

import android.graphics.Matrix;

import java.util.Arrays;

// holds a translation, a scale and a transformation matrix
public final class TransformState {

  // translation array
  public final float[] translation = new float[2];

  // scale array
  public final float[] scale = new float[2];

  // the transformation matrix
  public final Matrix matrix;

  public TransformState(final float[] translation, final float[] scale) {

    // copy in the translation and scale arrays passed
    System.arraycopy(translation, 0, this.translation, 0, 2);
    // Exactly two elements are copied from each argument, so each needs a length of at least 2.
    // Later changes to the caller's arrays do not reach this state.
    System.arraycopy(scale, 0, this.scale, 0, 2);

    // create the matrix
    this.matrix = new Matrix();
  }

  // constructor which sets up a default state
  public TransformState() {

    // set our scale to one by default
    scale[0] = 1f;

    // create the matrix
    this.matrix = new Matrix();
  }

  // resets the state of this transform state
  public final void reset() {

    // reset everything
    Arrays.fill(translation, 0);
    Arrays.fill(scale, 0);

    // reset scale to one
    scale[0] = 1f;

    // reset the matrix
    matrix.reset();
  }

  // resizes the transform
  public final void scale(float fixedSize) {
    // Only the second component of each array changes, because the first is multiplied by one. For
    // example, translation {4, 10} scaled by 2 becomes {4, 20}.
    translation[0] = translation[0] * 1f;
    translation[1] = translation[1] * fixedSize;

    scale[0] = scale[0] * 1f;
    scale[1] = scale[1] * fixedSize;

  }

  /**
   * Only the first translation component moves. For example, {4, 20} translated by 3 becomes {7,
   * 20}.
   */
  public final void translate(float translationOffset) {
    translation[0] = translation[0] + translationOffset;
    translation[1] = translation[1] + 0;

  }
}
