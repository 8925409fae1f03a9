/*
 * Where MazeView, GravityView and PlasmaView send their status text: ToyActivity hands them an
 * ActivityHolder, which the view casts back to reach the activity.
 */
package unnamed;

public interface StatusListener {
}
