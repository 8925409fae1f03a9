/*
 * Computes a value on the first getValue call with double-checked locking, caches it and drops the
 * initializer so only one result is ever kept.
 */
package unnamed;

import java.io.Serializable;

public final class SafeLazy implements Serializable {

    public BackListener initializer;
    /**
     * Volatile so the unlocked first read sees a fully published value.
     */
    public volatile Object value;
    public final Object lock;

    public SafeLazy(BackListener initializer) {
        this.initializer = initializer;
        this.value = Uninitialized.INSTANCE;
        // The instance itself serves as the monitor.
        this.lock = this;
    }

    public final Object getValue() {
        Object localValue = value;
        if (localValue != Uninitialized.INSTANCE) {
            return localValue;
        }
        
        synchronized (lock) {
            Object localValue2 = value;
            if (localValue2 != Uninitialized.INSTANCE) {
                return localValue2;
            }
            
            BackListener init = initializer;
            if (init == null) {
                throw new NullPointerException();
            }
            // If invoke throws, value stays uninitialized and the initializer is kept, so the next
            // call retries.
            localValue2 = init.invoke();
            value = localValue2;
            initializer = null;
            return localValue2;
        }
    }

    @Override
    public final String toString() {
        // Never triggers initialization; it only reports a value already computed.
        return value != Uninitialized.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
