/*
 * Shows the product index page. Each touch area is bound by GestureTouchListener to one of this
 * fragment's methods by name. Every navigation method except the layout switches first checks
 * shLev from parent.curfamilys: 0 or above proceeds, and a negative value shows an alert instead.
 * hpdtType "1" chooses MyKanPdtAdd and "2" chooses MyKanQuanAdd. sellayout decides whether
 * toAdvLayout or toPdtLayout takes effect.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import wellario.myevent.GestureTouchListener;

public class MyPdtIndex extends MyFragmentBase {
	public String myname="pdtindex";
	public String goaddpdt="0";
	public String sellayout="0";
	
	public void initPdtIndexLayout(){
		//增加推广产品 
		GestureTouchListener addPdtListener = new GestureTouchListener(this);
    	addPdtListener.setEvent("to_add_kanpdt","w");  
    	getView().findViewById(R.id.shop_index_pdtAdd_layout).setOnTouchListener(addPdtListener);
    	
    	//待审核  
    	GestureTouchListener checkingListener = new GestureTouchListener(this);
    	// The two arguments become editType and hpdtState of to_edit_kanpdt, so this row opens the
    	// list with "0" and "0"; the rows below pass "1"/"1", "0"/"8" and "1"/"2".
    	checkingListener.setEvent("to_edit_kanpdt","0","0");  
    	getView().findViewById(R.id.shop_index_pdtIsChecking_layout).setOnTouchListener(checkingListener);
    	  
    	//正在投放
    	GestureTouchListener bindedListener = new GestureTouchListener(this);
    	bindedListener.setEvent("to_edit_kanpdt","1","1");  
    	getView().findViewById(R.id.shop_index_pdtIsBinded_layout).setOnTouchListener(bindedListener);
    	
    	//表示审核失败
    	GestureTouchListener failedListener = new GestureTouchListener(this);
    	failedListener.setEvent("to_edit_kanpdt","0","8");  
    	getView().findViewById(R.id.shop_index_pdtReCheckLev2_layout).setOnTouchListener(failedListener);
    	
    	//已下架
    	GestureTouchListener offlineListener = new GestureTouchListener(this);
    	offlineListener.setEvent("to_edit_kanpdt","1","2");  
    	getView().findViewById(R.id.shop_index_pdtOffLined_layout).setOnTouchListener(offlineListener);
    	
    	//已完成推广
    	GestureTouchListener allSentListener = new GestureTouchListener(this);
    	// This row goes to to_bind_over, which opens a different list class with a fixed state
    	// instead of calling to_edit_kanpdt.
    	allSentListener.setEvent("to_bind_over","w");  
    	getView().findViewById(R.id.shop_index_pdtIsAllsend_layout).setOnTouchListener(allSentListener);
    	//推广产品
    	GestureTouchListener pdtListener = new GestureTouchListener(this);
    	pdtListener.setEvent("toPdtLayout","w");  
    	getView().findViewById(R.id.pdt_layout).setOnTouchListener(pdtListener);
    	//推广广告
    	GestureTouchListener advListener = new GestureTouchListener(this);
    	advListener.setEvent("toAdvLayout","w");  
    	getView().findViewById(R.id.adv_layout).setOnTouchListener(advListener);
	}
	
	public String getMyName(){
		return myname;
	}
	
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	}
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState); 
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		super.onCreateView(inflater, container,savedInstanceState);
		return inflater.inflate(R.layout.pdtindex, container,  
                false);  
	}
	
	@Override
	public String showBottomMenu(){
		return "1";
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {  
		super.onActivityCreated(savedInstanceState);
		 
		initPdtIndexLayout();
		
		// When goaddpdt is "1", the add page opens as soon as this page is built; the flag is
		// reset first so a later re-creation does not open it again.
		if(goaddpdt.equals("1")){
			goaddpdt="0";
			// An hpdtType other than "1" or "2" stays on this page. Unlike to_add_kanpdt, this
			// path skips the shLev check and calls showNextFragment instead of showNextFragment3.
			if(parent.curfamilys.get("hpdtType").equals("1")){
	            parent.myact=new MyKanPdtAdd();
	            parent.showNextFragment(getMyName());
	        }else if(parent.curfamilys.get("hpdtType").equals("2")){
	        	parent.myact=new MyKanQuanAdd();
	        	parent.showNextFragment(getMyName()); 
	        }
		}
	}
	
	public void to_add_kanpdt(String x) {  
		 // shLev must parse as an integer, or NumberFormatException is thrown. For example, "0"
		 // proceeds, while "-1" shows an escaped alert whose callback name is gotoRenZhen.
		 if(Integer.parseInt(parent.curfamilys.get("shLev").toString())>=0){
				if(parent.curfamilys.get("hpdtType").equals("1")){
		            parent.myact=new MyKanPdtAdd();
		            parent.showNextFragment3(getMyName());   
		        }else if(parent.curfamilys.get("hpdtType").equals("2")){
		        	parent.myact=new MyKanQuanAdd();
		        	parent.showNextFragment3(getMyName());   
		        }
			}else{
				parent.showMessageAlert("0","\u4eb2\u4f60\u672a\u901a\u8fc7\u5546\u5bb6\u8ba4\u8bc1\uff0c\u662f\u5426\u73b0\u5728\u53bb\u8ba4\u8bc1","gotoRenZhen",getMyName());  
			} 
	}
	
	public void to_bind_over(String x){
		if(Integer.parseInt(parent.curfamilys.get("shLev").toString())>=0){
			parent.myact=new MyKanPdtList2();
        	((MyKanPdtList2)parent.myact).hpdtState="3";
        	parent.showNextFragment(getMyName()); 
		}else{
			parent.showMessageAlert("0","\u4eb2\u4f60\u672a\u901a\u8fc7\u5546\u5bb6\u8ba4\u8bc1\uff0c\u662f\u5426\u73b0\u5728\u53bb\u8ba4\u8bc1","gotoRenZhen",getMyName());
		}
	}
	
	public void to_edit_kanpdt(String editType,String hpdtState) {
		
		if(Integer.parseInt(parent.curfamilys.get("shLev").toString())>=0){
			// Example: the failed row calls to_edit_kanpdt("0","8"), which yields a MyKanPdtList
			// with hpdtState "8" and editType "0".
			parent.myact=new MyKanPdtList();
        	((MyKanPdtList)parent.myact).hpdtState=hpdtState;
        	((MyKanPdtList)parent.myact).editType=editType;
        	parent.showNextFragment(getMyName()); 
		}else{
			parent.showMessageAlert("0","\u4eb2\u4f60\u672a\u901a\u8fc7\u5546\u5bb6\u8ba4\u8bc1\uff0c\u662f\u5426\u73b0\u5728\u53bb\u8ba4\u8bc1","gotoRenZhen",getMyName());
		}   
		
	}	
	
	public void toAdvLayout(String x){
		// A fresh instance holds "0", so on it toAdvLayout proceeds and toPdtLayout does nothing.
		if(sellayout.equals("0")){
			sellayout="1";
			// POP_BACK_STACK_INCLUSIVE removes the merchantindex entry and everything above it
			// before the advert index is shown under that same name.
			parent.getSupportFragmentManager().popBackStack("merchantindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			parent.myact=new MyAdvIndex();
    		parent.showNextFragment0("merchantindex"); 
		}
		
	}
	public void toPdtLayout(String x){
		if(sellayout.equals("1")){
			sellayout="0";
			// Mirrors toAdvLayout: the merchantindex entry is cleared, and a new product index is
			// shown under that name.
			parent.getSupportFragmentManager().popBackStack("merchantindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			parent.myact=new MyPdtIndex();
    		parent.showNextFragment0("merchantindex"); 
		}
	}
}
