package wellario.mytask;

import java.lang.reflect.Method;

import wellario.common.HttpUtils;

public class DelayedMethodRunnable implements Runnable{
	Object target;
	Method[] methods;
	String methodName;
	Object[] args;
	int delayMillis = 0;
	public DelayedMethodRunnable(Object target,String methodName,Object... params){
		this.target = target;
		this.methodName = methodName;
		this.args = params;
		this.methods = this.target.getClass().getDeclaredMethods();
	}
	@Override
	public void run() {
		try{
			// Blocks whichever thread runs this; any exception, including interruption, is
			// printed and the call is skipped.
			Thread.sleep(this.delayMillis);
			HttpUtils.invokeMethodByName(this.methods, this.target, this.methodName, this.args);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
