/*
 * Single-method callback interface that hands an Analytics value to its receiver.
 */
package unnamed;

// callback that receives an Analytics value
public interface ResultListener {

  void onResult(Analytics analytics);
}
