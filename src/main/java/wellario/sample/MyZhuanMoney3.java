/*
 * Multiple-choice question screen: up to nine entries of acType "5" from parent.answer_cls_list
 * fill nine cells, each with a text and a check view, and at most three checks stay shown. The
 * checked cells' acIds are kept as a comma list in userXinQus on the MyZhuanMoney0 page in
 * parent.wangqi, rebuilt after every tap. The arrays m3_press, m3_gou, m3_txt and m3_select are
 * parallel, so index j names one cell's frame, check, text and acId. Moving forward needs at least
 * one saved acId, while moving back needs none.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

import wellario.bus.MessageBus;
import wellario.myevent.GestureTouchListener;

public class MyZhuanMoney3 extends MyFragmentBase{
	
    //扩展父类
    public String myname = "zhuanmoney3";	    
    //页面名字
    public String getMyName(){
		return myname;
	}
    
    //i原画框id
    int[] m3_press = {R.id.zhuan_guanzhu_1,R.id.zhuan_guanzhu_2,R.id.zhuan_guanzhu_3,
    		R.id.zhuan_guanzhu_4,R.id.zhuan_guanzhu_5,R.id.zhuan_guanzhu_6,
    		R.id.zhuan_guanzhu_7,R.id.zhuan_guanzhu_8,R.id.zhuan_guanzhu_9};
    
   //对勾用户
    int[] m3_gou = {
    		R.id.zhuan_guan_gou_1,R.id.zhuan_guan_gou_2,R.id.zhuan_guan_gou_3,
    		R.id.zhuan_guan_gou_4,R.id.zhuan_guan_gou_5,R.id.zhuan_guan_gou_6,
    		R.id.zhuan_guan_gou_7,R.id.zhuan_guan_gou_8,R.id.zhuan_guan_gou_9
	};
    
    //名字用户
    int[] m3_txt = {
    		R.id.zhuan_guan_txt_1,R.id.zhuan_guan_txt_2,R.id.zhuan_guan_txt_3,
    		R.id.zhuan_guan_txt_4,R.id.zhuan_guan_txt_5,R.id.zhuan_guan_txt_6,
    		R.id.zhuan_guan_txt_7,R.id.zhuan_guan_txt_8,R.id.zhuan_guan_txt_9
	};
  	//选中的问卷
    String[] m3_select={"0","0","0","0","0","0","0","0","0"};
    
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
		View wview = inflater.inflate(R.layout.zhuanmoney_3, container,false);				
		return wview;
    }
	
	public void onDetach() {		       
    	super.onDetach();		
    }
	
	//返回显示底部导航
	public String showBottomMenu(){		
		return "0";
	}
	
	//初始化赚金币页面
	public void initZhuanViewAction(String eventsting){
		//设置问卷状态
		int snum = 0;
		for(int i =0;i<parent.answer_cls_list.size();i++){
			 Map<String,String> onemap = parent.answer_cls_list.get(i);
			 // As on the single-choice page, matches fill slots in list order; a tenth acType "5"
			 // entry would index past the arrays.
			 if(onemap.get("acType").toString().equals("5")){
				((TextView)getView().findViewById(m3_txt[snum])).setText(onemap.get("acName").toString());
				m3_select[snum] = onemap.get("acId").toString();
				snum ++;
			 }
		}
		
		//设置选中
		String[] xinqus = ((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).userXinQus.split(",");
		for(int j =0;j<m3_select.length;j++){
			// The view_end label breaks only the inner loop, so every slot is still tested.
			view_end:
			for(int k =0 ;k<xinqus.length;k++){
				if(xinqus[k].equals(m3_select[j])){
					getView().findViewById(m3_gou[j]).setVisibility(View.VISIBLE);
					break view_end;
				}
			}
		}
		
		//设置事件
		GestureTouchListener gestuListener  =  new GestureTouchListener(this);
		// The "1" passed here is not read by toNextView.
		gestuListener.setEvent("toNextView", "1");
		getView().findViewById(R.id.zhuan_next_3).setOnTouchListener(gestuListener);
		
		GestureTouchListener gestuListener2  =  new GestureTouchListener(this);
		gestuListener2.setEvent("toLastView", "w");
		getView().findViewById(R.id.zhuan_last_3).setOnTouchListener(gestuListener2);
		
		
	}
	//初始化选择对勾
	public void setGouEvent(String eventstring){
		//设置问卷状态
		for(int j =0;j<m3_press.length;j++){
			GestureTouchListener gestuListener  =  new GestureTouchListener(this);
			gestuListener.setEvent("setGouShow", String.valueOf(j));
			getView().findViewById(m3_press[j]).setOnTouchListener(gestuListener);
		}	
	}
	
	//设置显示与取消

	public void setGouShow(String eventstring){
		// Tapping an unchecked cell adds it; tapping a checked one clears it.
		if(getView().findViewById(m3_gou[Integer.parseInt(eventstring)]).getVisibility()!=View.VISIBLE){
			//已选满时隐藏第三个及之后的选中项，最多保留三个
			int gouSee = 0;
			// Worked case: with checks on slots 1, 4 and 6, a tap on slot 8 makes the count reach
			// 3 at slot 6, which is hidden, then slot 8 is shown, leaving 1, 4 and 8. With only
			// two checked, nothing is hidden and the tap adds a third.
			for(int tp = 0;tp<m3_gou.length;tp++){
				if(getView().findViewById(m3_gou[tp]).getVisibility()==View.VISIBLE){
					gouSee++;
					if(gouSee>=3){
						getView().findViewById(m3_gou[tp]).setVisibility(View.INVISIBLE);
					}
				}
			}
			//设置显示
			getView().findViewById(m3_gou[Integer.parseInt(eventstring)]).setVisibility(View.VISIBLE);
		}else{
			getView().findViewById(m3_gou[Integer.parseInt(eventstring)]).setVisibility(View.INVISIBLE);	
		}
		//保存
		((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).userXinQus ="0";
		for(int j=0;j<m3_gou.length;j++){
			if(getView().findViewById(m3_gou[j]).getVisibility()==View.VISIBLE){
				if(((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).userXinQus.equals("0")){
					((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).userXinQus =m3_select[j];
				}else{
					((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).userXinQus +=","+m3_select[j];
				}
			}
		}
		
	}
	
    //跳转赚金币第二页
	public void toLastView(String eventstring){
		FragmentManager fragmentmager = parent.getSupportFragmentManager();
		//清除父类任务回退
		// Pops "zhuanmoney0" and everything above it before a fresh MyZhuanMoney2 is shown.
		fragmentmager.popBackStack("zhuanmoney0",  FragmentManager.POP_BACK_STACK_INCLUSIVE);	
		//设置转入页面
		parent.myact = new MyZhuanMoney2();
		// myact holds the new MyZhuanMoney2 before showZhuanFragment_last runs.
		parent.showZhuanFragment_last("zhuanmoney0");			
	}
	
	//跳转赚金币第四页
	public void toNextView(String eventstring){
		//判断问卷是否选择
		if(!((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).userXinQus.equals("0")){
			// Reached only when userXinQus is not "0", that is, when at least one acId is saved.
			FragmentManager fragmentmager = parent.getSupportFragmentManager();
			//清除父类任务回退
			fragmentmager.popBackStack("zhuanmoney0",  FragmentManager.POP_BACK_STACK_INCLUSIVE);	
			//设置转入页面
			parent.myact = new MyZhuanMoney4();
			parent.showZhuanFragment_next("zhuanmoney0");
		}else{
			// With nothing chosen, the page stays put and an alert asks for a choice.
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0","请选择一个关注领域");	
		}
	}
}
