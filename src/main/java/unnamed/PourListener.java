/*
 * Where PourView send their status text; the view casts it to the holder ToyActivity gave it to
 * reach the activity.
 */
package unnamed;

public interface PourListener {
}
