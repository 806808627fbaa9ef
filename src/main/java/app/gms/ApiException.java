package app.gms;

import com.google.android.gms.common.api.Status;

/**
 * Exception whose message is built from a {@link Status} as "code: message".
 */
public class ApiException extends Exception {
    public ApiException(Status status) {
        // A null status message yields an empty text after the colon, so the message is never
        // "code: null".
        super(status.a_3 + ": " + (status.b == null ? "" : status.b));
    }

    public ApiException() {
    }

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
