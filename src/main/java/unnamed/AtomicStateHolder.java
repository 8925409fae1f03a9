/*
 * Keeps one volatile reference and, at class load, looks up that field's memory offset through
 * UnsafeHolder.UNSAFE, so that offset-based access can reach the field.
 */
package unnamed;

/**
 * Holds a volatile state reference together with the field's offset for atomic access.
 */
public final class AtomicStateHolder {
    public static final long stateOffset;
    public int count;
    // Looked up by name below.
    private volatile Object _state$volatile;

    static {
        try {
            // The field is found by its name string, so renaming it makes the lookup fail and
            // class initialization throw.
            stateOffset = UnsafeHolder.UNSAFE.objectFieldOffset(
                    AtomicStateHolder.class.getDeclaredField("_state$volatile"));
        } catch (Throwable failure) {
            throw rethrowUnchecked(failure);
        }
    }

    // Create a new instance backed by the given value.
    public AtomicStateHolder(Object value) {
        _state$volatile = value;
    }

    /** Rethrows the given throwable unchanged, whether checked or not. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
