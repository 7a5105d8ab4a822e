package callbacks;

/**
 * The result type of a loader callback; callbacks return null.
 */
public final class CallbackResult {
    private CallbackResult() {
    }
}
