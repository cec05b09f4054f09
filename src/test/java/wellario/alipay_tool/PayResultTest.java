/*
 * Checks that PayResult takes the text inside the braces after resultStatus= and result= in a
 * payment reply, and that an empty result pair gives an empty string.
 */
package wellario.alipay_tool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PayResultTest {

	@Test
	public void readsStatusAndResult() {
		PayResult paid = new PayResult("resultStatus={9000};result={partner=\"2088\";success=\"true\"};memo={}");
		assertEquals("9000", paid.getResultStatus());
		assertEquals("partner=\"2088\";success=\"true\"", paid.getResult());
		PayResult cancelled = new PayResult("resultStatus={6001};result={};memo={用户中途取消}");
		assertEquals("6001", cancelled.getResultStatus());
		assertEquals("", cancelled.getResult());
	}
}
