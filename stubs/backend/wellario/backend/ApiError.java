// Stand-in for the app's backend server (the real one can't be had): the error a handler throws for an errcode > 100 reply.
package wellario.backend;

/**
 * Thrown by a handler to reply with errcode code (> 100) and errmsg msg, which the app shows to
 * the user.
 */
public class ApiError extends RuntimeException {

	public final int code;

	public ApiError(int code, String msg) {
		super(msg);
		this.code = code;
	}

	/** errcode 101 */
	public ApiError(String msg) {
		this(101, msg);
	}
}
