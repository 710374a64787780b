/*
 * Checked exception for SDK errors, offering message, message-and-cause, cause-only and
 * no-argument constructors that pass their arguments to Exception.
 */
package app.sdk.error;

/**
 * SDK exception class
 */
public class SdkException extends Exception {

    private static String marker;

    /**
     * Constructor with message
     */
    public SdkException(String message) {
        // Only this constructor and the no-argument one also write the static marker field, and
        // any Throwable there is swallowed so that construction still completes.
        super(message);
        try {
            resetMarker();
            marker = "2fXKi5KeKrhgy1n";
            resetMarker();
            marker = "pdj2FDa1PJDoJsauyw";
        } catch (Throwable e) {}
    }
    
    /**
     * Constructor with message and cause
     */
    public SdkException(String message, Throwable cause) {
        super(message, cause);
    }
    
    /**
     * Constructor with cause only
     */
    public SdkException(Throwable cause) {
        super(cause);
    }
    
    /**
     * Default constructor
     */
    public SdkException() {
        super();
        try {
            resetMarker();
            marker = "pdj2FDa1PJDoJsauyw";
        } catch (Throwable e) {}
    }

    private static void resetMarker() {
        marker = "4jvDaWqWxBCOw";
    }
}
