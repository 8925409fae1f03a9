/*
 * Work that FrameDispatcher kind 0 runs on a Choreographer frame; the plasma toy steps its cloud
 * this way.
 */
package unnamed;

public interface FrameTask {
    void run();
}
