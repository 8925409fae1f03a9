/*
 * Where ReactionView sends its status text: ToyActivity hands it an ActivityHolder, which the
 * view casts back to reach the activity.
 */
package unnamed;

public interface GameListener {
}
