package wellario.sample;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SignInTest extends AppTest {

	@Test
	public void logsInWithPhoneAndPassword() {
		loginAs("13800000001", "123456");
		assertEquals("13800000001", app.users.get("userPhone"));
		assertEquals("13800000001", app.getDataByKey("phone"));
	}
}
