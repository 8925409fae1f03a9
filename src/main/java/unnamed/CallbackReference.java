/*
 * Wraps a BackDispatcher as a zero-argument callable: invoke calls its updateEnabledCallbacks and
 * returns UnitValue. Equality depends on arity, receiver and owner class, while the hash code
 * depends only on the owner.
 */
package unnamed;

import java.io.Serializable;

public final class CallbackReference implements BackListener, FunctionArity, Serializable, FunctionSerial {

    public final byte kind;

    public final Object receiver;

    public final boolean topLevel;

    public final int arity;

    public transient CallbackReference selfReference;

    public CallbackReference(final Object source, final byte kind) {
        super();
        this.kind = kind;
        this.receiver = source;
        this.topLevel = false;
        this.arity = 0;
    }

    @Override
    public final Object invoke() {
        // Every kind, including 0, takes the same path, so the kind byte does not change
        // behaviour.
        switch (this.kind) {
            case 0: {
                ((BackDispatcher) this.receiver).updateEnabledCallbacks();
                return UnitValue.INSTANCE;
            }
            default: {
                ((BackDispatcher) this.receiver).updateEnabledCallbacks();
                return UnitValue.INSTANCE;
            }
        }
    }

    @Override
    public final int getArity() {
        return 0;
    }

    public final KClassRef getOwner() {
        // The only constructor sets topLevel to false, so the owner is always the BackDispatcher
        // class reference.
        if (this.topLevel) {
            return new PackageRef();
        }
        return ReflectionAccess.classReference(BackDispatcher.class);
    }

    @Override
    public final boolean equals(final Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof CallbackReference) {
            final CallbackReference other = (CallbackReference) object;
            return this.arity == other.arity && ObjectChecks.areEqual(this.receiver, other.receiver) && this.getOwner().equals(other.getOwner());
        }
        if (object instanceof CallbackReference) {
            CallbackReference self = this.selfReference;
            if (self == null) {
                self = (this.selfReference = this);
            }
            return object.equals(self);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        this.getOwner();
        // Constant offsets are mixed in after the owner hash. Leaving the receiver out stays
        // consistent with equals, because equal objects share an owner.
        return (this.getOwner().hashCode() * 31 + 986734966) * 31 + 1065238079;
    }

    @Override
    public final String toString() {
        // selfReference is set to this on first use, so the delegating branch never runs and the
        // fixed description is returned.
        CallbackReference o = this.selfReference;
        if (o == null) {
            this.selfReference = this;
            o = this;
        }
        if (o != this) {
            return o.toString();
        }
        final StringBuilder description = new StringBuilder();
        description.append("function ");
        description.append("updateEnabledCallbacks");
        description.append(" (Kotlin reflection is not available)");
        return description.toString();
    }
}
