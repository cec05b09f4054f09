/*
 * On a background thread, calls a method of the target by name through reflection. Then, on the UI
 * thread, it calls either the target method whose name that call returned, or "outerrmessage" with
 * the error text. A loading dialog is shown first if a message was set, and it is hidden at the
 * end when showLoading is true.
 */
package wellario.mytask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import wellario.common.HttpUtils;
import wellario.mydialog.Alerts;

public class MyRequestServerFragment extends AsyncTask implements Parcelable{
	Object target;
	Method[] methods;
	Context context;
	private String loadingMessage = null;
	private boolean showLoading = true; 
	public MyRequestServerFragment(Context context,Object target) {
		this.context = context;
		this.target = target;
	    this.methods = this.target.getClass().getDeclaredMethods();
	}

	/**
	 * params[0] is the method name and the rest are its arguments. For execute("load", "a", null)
	 * the call gets ["a", null], and with only a name it gets a null argument array. Any
	 * exception, including one from an empty params array, stores its message under "err".
	 */
	protected Map invokeTarget(Object... params) {
		Map result = new HashMap();
		Object r = null;
		try {
			Object[] qrarg = null;
			if (params.length > 1) {
				qrarg = new Object[params.length - 1];
			}
			for ( int i = 1; i <params.length; i++ ){
				if ( null != params[i] ){
					qrarg[i-1] = params[i];
				}
			}
			r = HttpUtils.invokeMethodByName(this.methods, this.target, (String) (params[0]), qrarg );
			result.put("method", r);
		}catch(Exception e){
			result.put("err", e.getMessage());
		}
		return result;
	}
	public void setLoadingMessage(String loadingMessage){
		this.loadingMessage = loadingMessage ;
	}

	protected void handleResult(Map result) {
		// The first method must return a String naming the follow-up method, or null. These casts
		// run before the try, so a wrong type skips hiding the dialog.
		String r = (String)result.get("method");
		String err = (String)result.get("err");
		try{
			if (r != null) {
				HttpUtils.invokeMethodByName(this.methods, this.target, r, null );
				return;
			}
			if ( err != null ){
				String[] qrarg = {err};
				HttpUtils.invokeMethodByName(this.methods, this.target, "outerrmessage", qrarg );
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The dialog is hidden even when the follow-up call fails, but only if showLoading is
			// set. This does not depend on whether onPreExecute showed it.
			if ( showLoading ){
				Alerts.getInstance().hideNewLoading();
			}
		}
	}
	public void setShowLoading(boolean showLoading) {
		this.showLoading = showLoading;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return this.invokeTarget(params);
	}
	@Override
	protected void onPostExecute(Object result){
		this.handleResult((Map) result);
	}
	@Override
	protected void onPreExecute() {
		if (this.loadingMessage != null) {
			Alerts.getInstance().showNewLoading(this.context,this.loadingMessage);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	

}
