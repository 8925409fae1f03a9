package unnamed;

/**
 * Abstract ZListenerAdapter subclass that only adds a long timeMillis field.
 */
public abstract class TimedRecord extends ZListenerAdapter {

    public long timeMillis;
}
