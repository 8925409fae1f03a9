/*
 * One brightness sample of a pulse reading: the frame's timestamp in nanoseconds and the mean
 * brightness that PulseView analyses.
 */
package unnamed;

public final class Sample {
    public final long time;
    public final float value;

    public Sample(long time, float value) {
        this.time = time;
        this.value = value;
    }
}
