package stubserver;

/**
 * Stand-in for the app's content server: a refused call, answered with its own code and message,
 * and the HTTP status (200 unless given).
 */
public class ApiException extends Exception {
    final String code;
    final int status;

    public ApiException(String code, String message) {
        this(code, message, 200);
    }

    public ApiException(String code, String message, int status) {
        super(message);
        this.code = code;
        this.status = status;
    }
}
