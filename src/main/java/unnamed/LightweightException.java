/*
 * A Throwable with a message whose fillInStackTrace returns itself without recording a stack
 * trace, so constructing one skips capturing the stack.
 */
package unnamed;

public final class LightweightException extends Throwable {
    public LightweightException(String str) {
        super(str);
    }

    @Override // java.lang.Throwable
    public final synchronized Throwable fillInStackTrace() {
        return this;
    }
}
