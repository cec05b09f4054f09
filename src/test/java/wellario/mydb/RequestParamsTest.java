/*
 * Checks that RequestParams keeps one shared map. getParams returns whatever the latest
 * createParams call filled, and each createParams starts a fresh map, so keys from the previous
 * request are gone.
 */
package wellario.mydb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class RequestParamsTest {

	@Test
	public void readerGetsTheMapFilledLastAndANewMapReplacesIt() {
		RequestParams p = RequestParams.getInstance();
		p.createParams().put("userPhone", "13800000001");	// MyLogin.readyLogin, on the UI thread
		assertEquals("13800000001", p.getParams().get("userPhone"));	// doingLogin, in the background
		p.createParams().put("newpassword", "abc");	// MyRePassword
		assertEquals("abc", p.getParams().get("newpassword"));
		assertNull(p.getParams().get("userPhone"));
	}
}
