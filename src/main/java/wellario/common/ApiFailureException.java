/*
 * Checked exception with the same public code and message fields; the message never reaches super,
 * so read the field directly.
 */
package wellario.common;

public class ApiFailureException extends Exception {
    public int code = 0;
    public String message;

    public ApiFailureException(int code, String message)
    {
        this.code = code;
        this.message = message;
    }
}
