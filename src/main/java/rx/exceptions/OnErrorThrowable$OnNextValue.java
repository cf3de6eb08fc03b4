package rx.exceptions;

/**
 * The cause link that carries the value an error was raised for; OnErrorThrowable refers to it
 * by this binary name.
 */
public class OnErrorThrowable$OnNextValue extends RuntimeException {
    private final Object value;

    public OnErrorThrowable$OnNextValue(Object value) {
        super("OnError while emitting onNext value: " + value);
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
