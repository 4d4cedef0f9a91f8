package stubserver;

/**
 * Stand-in for the app's content server: a refused call, answered with its own code and message.
 */
public class ApiException extends Exception {
    final String code;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }
}
