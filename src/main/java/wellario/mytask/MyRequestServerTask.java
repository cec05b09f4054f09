/*
 * Works like MyRequestServerFragment, except that the reflection target is the Context passed in,
 * usually the calling activity. Method lookup covers only methods declared on the context's own
 * runtime class, not inherited ones. The first named call runs in doInBackground, and its String
 * result names a second method that runs on the UI thread.
 */
package wellario.mytask;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import wellario.common.HttpUtils;
import wellario.mydialog.Alerts;

public class MyRequestServerTask extends AsyncTask{
	Method[] methods;
	Context context;
	private String loadingMessage = null;
	private boolean showLoading = true; 
	public MyRequestServerTask(Context context) {
		this.context = context;
	    this.methods = this.context.getClass().getDeclaredMethods();
	}

	protected Map invokeTarget(Object... params) {
		Map result = new HashMap();
		Object r = null;
		try {
			Object[] qrarg = null;
			// With params ("save", x) the context's "save" gets [x]. A name alone passes a null
			// array, and null entries stay null in place.
			if (params.length > 1) {
				qrarg = new Object[params.length - 1];
			}
			for ( int i = 1; i <params.length; i++ ){
				if ( null != params[i] ){
					qrarg[i-1] = params[i];
				}
			}
			r = HttpUtils.invokeMethodByName(this.methods, this.context, (String) (params[0]), qrarg );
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
		String r = (String)result.get("method");
		String err = (String)result.get("err");
		try{
			// A non-null result is treated as a method name and called with no arguments, so an
			// error is reported only when the first call returned null and recorded a message.
			if (r != null) {
				HttpUtils.invokeMethodByName(this.methods, this.context, r, null );
				return;
			}
			if ( err != null ){
				String[] qrarg = {err};
				HttpUtils.invokeMethodByName(this.methods, this.context, "outerrmessage", qrarg );
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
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

	

}
