package wellario.mydb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class RequestParamsTest {

	@Test
	public void readerGetsTheMapFilledUnderAnotherName() {
		RequestParams p = RequestParams.getInstance();
		p.createParams().put("userPhone", "13800000001");	// MyLogin.readyLogin, on the UI thread
		assertEquals("13800000001", p.createLoginParams().get("userPhone"));	// doingLogin, in the background
		p.buildParams().put("newpassword", "abc");	// MyRePassword
		assertEquals("abc", p.buildPasswordParams().get("newpassword"));
		assertNull(p.buildPasswordParams().get("userPhone"));
	}
}
