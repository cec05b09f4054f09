/*
 * Single-choice question screen: up to seven entries of acType "2" from parent.answer_cls_list
 * fill seven frames, and the tapped frame's acId is saved as userZhiYe on the MyZhuanMoney0 page
 * held in parent.wangqi. m2_press and m2_select are parallel, so slot j names both a frame id and
 * its acId. onActivityCreated fills the frames, marks the saved choice, scales two images and
 * wires back and next, then setGouEvent gives each frame a listener carrying its slot index. Going
 * back or forward pops the "zhuanmoney0" back-stack entry and shows a new MyZhuanMoney1 or
 * MyZhuanMoney3.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import wellario.common.BitmapUtils;
import wellario.myevent.GestureTouchListener;

public class MyZhuanMoney2 extends MyFragmentBase{
	
    //扩展父类
    public String myname = "zhuanmoney2";	    
    //页面名字
    public String getMyName(){
		return myname;
	}
    
    //i原画框id
    int[] m2_press = {R.id.zhuan_zhiye_1,R.id.zhuan_zhiye_2,R.id.zhuan_zhiye_3,R.id.zhuan_zhiye_4,
    		          R.id.zhuan_zhiye_5,R.id.zhuan_zhiye_6,  R.id.zhuan_zhiye_7};
    
  	//选中的问卷
    String[] m2_select={"0","0","0","0","0","0","0"};
    
    //初始化页面
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initZhuanViewAction("w");
        setGouEvent("w");
    }
    
    //加载页面
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity); 
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
    }
	
	//生成view
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View wview = inflater.inflate(R.layout.zhuanmoney_2, container,false);				
		return wview;
    }
	//返回显示底部导航
	public String showBottomMenu(){		
		return "0";
	}
	
	 public void onDetach() {		       
	    	super.onDetach();		
	  }
	
	//初始化赚金币页面
	public void initZhuanViewAction(String eventsting){
		//设置问卷状态
		int snum = 0;
		// snum counts only matching entries, so slots fill in list order with no gaps; an eighth
		// acType "2" entry would index past both arrays.
		for(int i =0;i<parent.answer_cls_list.size();i++){
			 Map<String,String> onemap = parent.answer_cls_list.get(i);
			 if(onemap.get("acType").toString().equals("2")){
				((TextView)getView().findViewById(m2_press[snum])).setText(onemap.get("acName").toString());
				m2_select[snum] = onemap.get("acId").toString();
				snum ++;
			 }
		}
		//设置选中
		for(int j =0;j<m2_select.length;j++){
			// The first slot whose acId equals the saved userZhiYe gets the selected background,
			// and break keeps the mark to one frame.
			if(((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).userZhiYe.equals(m2_select[j])){
				getView().findViewById(m2_press[j]).setBackgroundResource(R.drawable.zhuan_gou_shell);
				break;
			}
		}
		//文字广告						                      
        Bitmap my_ims = BitmapUtils.decodeResourceScaled(parent, parent.dip2px(190),R.drawable.zhuan_2_1,"width");		
        ((ImageView)getView().findViewById(R.id.zhuan_guanggao)).setImageBitmap(my_ims);		

        //底部图片                      
        my_ims = BitmapUtils.decodeResourceScaled(parent, parent.nowwidth-parent.dip2px(20),R.drawable.zhuan_2_2,"width");		
        ((ImageView)getView().findViewById(R.id.zhuan_beizi)).setImageBitmap(my_ims);		

		//设置事件
		GestureTouchListener gestuListener  =  new GestureTouchListener(this);
		// Next and back each get their own listener, and the "w" argument goes unread by both
		// targets.
		gestuListener.setEvent("toNextView", "w");
		getView().findViewById(R.id.zhuan_next_2).setOnTouchListener(gestuListener);
		
		GestureTouchListener gestuListener2  =  new GestureTouchListener(this);
		gestuListener2.setEvent("toLastView", "w");
		getView().findViewById(R.id.zhuan_last_2).setOnTouchListener(gestuListener2);
		
	}
	
	//初始化选择对勾
	public void setGouEvent(String eventstring){
		//设置问卷状态
		for(int j =0;j<m2_press.length;j++){
			GestureTouchListener gestuListener  =  new GestureTouchListener(this);
			// The slot index travels as a string, such as "3", and comes back as setGouShow's
			// argument.
			gestuListener.setEvent("setGouShow", String.valueOf(j));
			getView().findViewById(m2_press[j]).setOnTouchListener(gestuListener);
		}	
	}
	
	//设置单选需求

	public void setGouShow(String eventstring){
		// Every frame is reset first, so only the tapped one shows zhuan_gou_shell: tapping "3"
		// marks m2_press[3] and stores m2_select[3] as userZhiYe.
		for(int t =0;t<m2_press.length;t++){
			getView().findViewById(m2_press[t]).setBackgroundResource(R.drawable.zhuan_gou_background);
		}
		//选中
		getView().findViewById(m2_press[Integer.parseInt(eventstring)]).setBackgroundResource(R.drawable.zhuan_gou_shell);
		//保存
		((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).userZhiYe = m2_select[Integer.parseInt(eventstring)];
	}
	
    //跳转赚金币首页
	public void toLastView(String eventstring){
		FragmentManager fragmentmager = parent.getSupportFragmentManager();
		//清除父类任务回退
		// Pops "zhuanmoney0" and everything above it before a fresh MyZhuanMoney1 is shown.
		fragmentmager.popBackStack("zhuanmoney0",  FragmentManager.POP_BACK_STACK_INCLUSIVE);	
		//设置转入页面
		parent.myact = new MyZhuanMoney1();
		// myact holds the new MyZhuanMoney1 before showZhuanFragment_last runs.
		parent.showZhuanFragment_last("zhuanmoney0");			
	}
	
	//跳转赚金币第三页
	public void toNextView(String eventstring){
		FragmentManager fragmentmager = parent.getSupportFragmentManager();
		//清除父类任务回退
		// Pops "zhuanmoney0" and everything above it before a fresh MyZhuanMoney3 is shown.
		fragmentmager.popBackStack("zhuanmoney0",  FragmentManager.POP_BACK_STACK_INCLUSIVE);	
		//设置转入页面
		parent.myact = new MyZhuanMoney3();
		// No choice is checked before moving on here; myact holds the new MyZhuanMoney3 before
		// showZhuanFragment_next runs.
		parent.showZhuanFragment_next("zhuanmoney0");			
	}
}
