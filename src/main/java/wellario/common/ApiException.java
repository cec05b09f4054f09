/*
 * Checked exception that holds an error code and message in public fields; the message never
 * reaches super, so getMessage() returns null.
 */
package wellario.common;

public class ApiException extends Exception {
    public int code = 0;
    public String message;

    public ApiException(int code, String message)
    {
        this.code = code;
        this.message = message;
    }
}
