/*
 * An exception that carries only a message and captures no stack trace, which can be found in or
 * hung onto another throwable's cause chain. Both walks track visited causes in a set to stop on
 * cycles.
 */
package rx.exceptions;

import java.util.HashSet;
import java.util.Set;

import rx.plugins.RxJavaHooks;

/**
 * Exception without a stack trace of its own that can be attached as the root cause
 * of another exception's cause chain.
 */
public final class AssemblyStackTraceException extends RuntimeException {
    public AssemblyStackTraceException(String message) {
        super(message);
    }

    /**
     * Follows causes until it reaches an instance of this class; returns null if the chain ends
     * first or a cause repeats.
     */
    public static AssemblyStackTraceException find(Throwable e) {
        Set<Throwable> seen = new HashSet<Throwable>();

        Throwable curr = e;

        while (!(curr instanceof AssemblyStackTraceException)) {
            if (curr == null || curr.getCause() == null) {
                return null;
            }
            curr = curr.getCause();
            if (!seen.add(curr)) {
                return null;
            }
        }

        return (AssemblyStackTraceException)curr;
    }

    /**
     * Walks to the deepest cause and sets this as its cause; if a cycle is found, this exception
     * goes to RxJavaHooks.onError instead.
     */
    public final void attachTo(Throwable ex) {
        Throwable root = ex;
        Set<Throwable> seen = new HashSet<Throwable>();
        while (true) {
            if (root.getCause() == null) {
                break;
            }
            root = root.getCause();
            if (!seen.add(root)) {
                // Cause cycle, bail out
                RxJavaHooks.onError(this);
                return;
            }
        }
        root.initCause(this);
    }

    /**
     * Returning this without filling skips the cost of capturing a stack trace.
     */
    @Override
    public final synchronized Throwable fillInStackTrace() {
        return this;
    }
}
