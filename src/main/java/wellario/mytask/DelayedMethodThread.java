package wellario.mytask;

import java.lang.reflect.Method;

import wellario.common.HttpUtils;

public class DelayedMethodThread extends Thread{
	Object target;
	Method[] methods;
	String methodName;
	Object[] args;
	int delayMillis = 0;
	public DelayedMethodThread(Object target,String methodName,Object... params){
		this.target = target;
		this.methodName = methodName;
		this.args = params;
		this.methods = this.target.getClass().getDeclaredMethods();
	}
	@Override  
    public void run() {
		try{
			// Thread.sleep rejects negative values, so only positive delays sleep; any failure,
			// including interruption, cancels the call and is printed.
			if ( this.delayMillis > 0 ){
				Thread.sleep(this.delayMillis);
			}
			HttpUtils.invokeMethodByName(this.methods, this.target, this.methodName, this.args);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
