/*
 * Shows one picture scaled to the screen width, with computed margins below it and below a text,
 * and moves to MyZhuanMoney2 when the picture is touched. onActivityCreated calls
 * initZhuanViewAction because that method reaches its views through getView(), which needs the
 * view already created.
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

import wellario.common.BitmapUtils;
import wellario.myevent.GestureTouchListener;

public class MyZhuanMoney1 extends MyFragmentBase{
	
    //扩展父类
    public String myname = "zhuanmoney1";	    
    
    //页面名字
    public String getMyName(){
		return myname;
	}
    
    //初始化页面
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initZhuanViewAction("w");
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
		View wview = inflater.inflate(R.layout.zhuanmoney_1, container,false);				
		return wview;
    }
	//返回显示底部导航
	public String showBottomMenu(){		
		return "0";
	}
	
	//初始化赚金币页面
	public void initZhuanViewAction(String eventstring){
		//适应屏幕
		Bitmap my_ims = BitmapUtils.decodeResourceScaled(parent, (parent.nowwidth-parent.dip2px(40+20)),R.drawable.zhuan_1,"width");		
		ImageView imgsview = (ImageView)getView().findViewById(R.id.zhuan_image_1);
		ViewGroup.MarginLayoutParams layoutParams_temp=(ViewGroup.MarginLayoutParams)imgsview.getLayoutParams();											
		layoutParams_temp.height = my_ims.getHeight();
		// Half of the height left under the image goes below both the image and zhuan_text_1:
		// nowheight 1920 and a bitmap 1000 high give (1920 - 1000 - 40) / 2 = 440. The 40 here is
		// in pixels, not dip, and a bitmap taller than nowheight - 40 gives a negative margin.
		int wheight = ((parent.nowheight- my_ims.getHeight()-40)/2);
		imgsview.setImageBitmap(my_ims);			
		//设置占位id
		layoutParams_temp.bottomMargin = wheight;
		// layoutParams_temp is reused for the text view; the image's params were already changed
		// in place.
		layoutParams_temp = (ViewGroup.MarginLayoutParams)getView().findViewById(R.id.zhuan_text_1).getLayoutParams();
		layoutParams_temp.bottomMargin = wheight;			
		
		//设置事件
		GestureTouchListener gestuListener  =  new GestureTouchListener(this);
		// The "1" argument goes to toNextView, which does not read it.
		gestuListener.setEvent("toNextView", "1");
		getView().findViewById(R.id.zhuan_image_1).setOnTouchListener(gestuListener);
		
	}
    
    //转到第二页
	public void toNextView(String eventstring){
		FragmentManager fragmentmager = parent.getSupportFragmentManager();
		//清除父类任务回退
		// Pops the "zhuanmoney0" entry and everything above it, so the next page does not stack on
		// top of this one.
		fragmentmager.popBackStack("zhuanmoney0",  FragmentManager.POP_BACK_STACK_INCLUSIVE);	
		//设置开始页面
		parent.myact = new MyZhuanMoney2();
		// myact holds the new MyZhuanMoney2 before showZhuanFragment_next is called with the
		// back-stack name just popped.
		parent.showZhuanFragment_next("zhuanmoney0");			
	}
	
}
