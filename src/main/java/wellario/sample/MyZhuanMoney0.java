/*
 * Holds the questionnaire answers as public strings that default to "0", and shows the
 * zhuanmoney_start layout. The later pages fetch it from parent.wangqi under "zhuanmoney0", cast
 * it to this class and read or write these fields.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MyZhuanMoney0 extends MyFragmentBase{
	
    //扩展父类
    public String myname = "zhuanmoney0";	    

    //最终提交的问卷数据
    public String zhuanState = "0";
    /**
     * MyZhuanMoney2 stores its single chosen acId here.
     */
    public String userZhiYe="0";
    public String userXinBie="0";
    /**
     * MyZhuanMoney3 keeps up to three acIds here, joined by commas as in "11,15"; "0" means none.
     */
    public String userXinQus="0";
    public String userQinGan="0";
    public String userCar="0";
    public String userOld="0";
    
    //页面名字
    public String getMyName(){
		return myname;
	}
    
    //初始化页面
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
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
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View wview = inflater.inflate(R.layout.zhuanmoney_start, container,false);				
		return wview;
    }
	//返回显示底部导航
	public String showBottomMenu(){		
		return "0";
	}
	@Override
  	public void onSaveInstanceState(Bundle outState) {
  		super.onSaveInstanceState(outState);
      }

	
}
