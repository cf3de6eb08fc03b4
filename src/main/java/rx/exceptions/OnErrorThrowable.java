package rx.exceptions;

/**
 * Wraps a {@link Throwable} together with the value that was attached to its cause chain
 * as an {@code OnNextValue}, if any.
 */
public final class OnErrorThrowable extends RuntimeException {

    /**
     * valueNull is true here, where a value was taken over from an OnNextValue, even when that
     * value itself is null.
     */
    private OnErrorThrowable(Throwable throwable, Object value) {
        super(throwable);
        valueNull = true;
        this.value = value;
    }

    /**
     * No OnNextValue was found, so valueNull is false and value stays null.
     */
    private OnErrorThrowable(Throwable throwable) {
        super(throwable);
        valueNull = false;
        value = null;
    }

    /**
     * Appends an {@code OnNextValue} holding {@code value} as the last cause of {@code throwable},
     * unless the last cause already holds that value.
     * 
     * @param throwable target to add an {@code OnNextValue} cause link to
     * @param value the value the add as an {@code OnNextValue} cause
     * @return a Throwable made up of {@code throwable} and the {@code OnNextValue} cause link
     */
    public static Throwable addValueAsLastCause(Throwable throwable, final Object value) {
        // A null throwable is replaced by a NullPointerException, so the result is never null.
        if (throwable == null) {
            throwable = new NullPointerException();
        }
        
        Throwable lastCause = Exceptions.getFinalCause(throwable);
        // Values are compared by identity, so an equal but distinct value still adds a new link.
        if (lastCause instanceof OnErrorThrowable$OnNextValue && ((OnErrorThrowable$OnNextValue) lastCause).getValue() == value) {
            return throwable; // don't add another OnNextValue if already is last
        }
        
        Exceptions.addCause(throwable, new OnErrorThrowable$OnNextValue(value));
        return throwable;
    }
    
    /**
     * Wraps {@code throwable} in an {@link OnErrorThrowable}, taking over the value of its last
     * cause if that is an {@code OnNextValue}.
     * 
     * @param throwable target to wrap
     * @return OnErrorThrowable instance wrapping {@code throwable}
     */
    public static OnErrorThrowable from(Throwable throwable) {
        if (throwable == null) {
            throwable = new NullPointerException();
        }
        
        Throwable lastCause = Exceptions.getFinalCause(throwable);
        // Only the final cause is checked, so an OnNextValue placed earlier in the chain is
        // ignored.
        if (lastCause instanceof OnErrorThrowable$OnNextValue) {
            return new OnErrorThrowable(throwable, ((OnErrorThrowable$OnNextValue) lastCause).getValue());
        }
        else {
            return new OnErrorThrowable(throwable);
        }
    }
    
    private final boolean valueNull;
    private final Object value;

    public final Object getValue() {
        return value;
    }
    
    public final boolean isValueNull() {
        return valueNull;
    }

}
