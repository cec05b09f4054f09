// Stand-in for the app's backend server (the real one can't be had): what an area of endpoints implements.
package wellario.backend;

/**
 * One area of endpoints. Backend.start finds every public class wellario.backend.XxxApi that
 * implements this (it needs a public no-argument constructor) and calls register, so a new area
 * needs no change elsewhere.
 */
public interface Api {

	/** Registers this area's handlers with b.on("endpointName", handler). */
	void register(Backend b);
}
