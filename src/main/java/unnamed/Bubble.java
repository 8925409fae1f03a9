/*
 * One orb of the gravity toy: GravityView spawns and draws it, FrameDispatcher kind 1 moves it.
 */
package unnamed;

public final class Bubble {
    public float x;
    public float y;
    /**
     * Position before the current physics step; the trail is drawn from here to x, y.
     */
    public float prevX;
    public float prevY;
    public float velocityX;
    public float velocityY;
    public float radius;
    public int color;
}
