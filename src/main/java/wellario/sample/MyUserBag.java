/*
 * Shows the user's coin balances from parent.users over a scaled header image and routes taps to
 * other screens. onActivityCreated wires the type switch first, then fills in the balances and the
 * entry points for shares, income and expenses. Navigation methods put a new fragment in
 * parent.myact and call showNextFragment with this fragment's name. typeChange is the exception:
 * it first pops the back stack through 'usercenter'.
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

import wellario.common.BitmapUtils;
import wellario.myevent.GestureTouchListener;

public class MyUserBag extends MyFragmentBase{
	
	public String myname = "userbag";
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {  
    	super.onCreateView(inflater, container, savedInstanceState);
    	View view = inflater.inflate(
	                R.layout.myuser_bag, container, false);
        return view;  
    }
    
    @Override
    public void onActivityCreated(Bundle paramBundle) {  
        super.onActivityCreated(paramBundle);
        this.initTypeChange("w");
        this.initUserBagLayout();
    }
    
    public void initTypeChange(String str){
    	GestureTouchListener li2 = new GestureTouchListener(this);
        li2.setEvent("typeChange","w");
        this.getView().findViewById(R.id.bag_use_kougou).setOnTouchListener(li2);
    }
    
    public void typeChange(String str){
    	// Pops every entry down to and including 'usercenter', then shows MyUserMoneyBag through
    	// showNextFragment0 with that same name.
    	FragmentManager fm = parent.getSupportFragmentManager();
        fm.popBackStack("usercenter", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		parent.myact = new MyUserMoneyBag();
    	parent.showNextFragment0("usercenter");
    }
    
    public void initUserBagLayout(){
    	ImageView li = (ImageView) this.getView().findViewById(R.id.yifnbagroot);
	    // The header image is decoded scaled by width to parent.nowwidth.
	    Bitmap limg = BitmapUtils.decodeResourceScaled(parent, parent.nowwidth, R.drawable.bag_top_imgbg, "width");
	    li.setImageBitmap(limg);
	    
	    // yuCoins and useCoins must hold integer text, or parseInt throws and the rest of the
	    // layout is not filled. With 120 and 30, the three views show 120, 30 and 150.
	    int yu = Integer.parseInt((String) parent.users.get("yuCoins"));
        int yong = Integer.parseInt((String) parent.users.get("useCoins"));
	    
        TextView tview = (TextView) this.getView().findViewById(R.id.alljiao_yi_yue);
        tview.setText(String.valueOf(yu));
        
        tview = (TextView) this.getView().findViewById(R.id.all_share_youhui);
        tview.setText(String.valueOf(yong));
        
        tview = (TextView) this.getView().findViewById(R.id.use_all_yonghu);
        tview.setText(String.valueOf(yu+yong));
        
        // Each tap target gets its own GestureTouchListener, which calls the named method with
        // 'w'.
        GestureTouchListener mli = new GestureTouchListener(this);
        mli.setEvent("share_into","w");
        this.getView().findViewById(R.id.search_my_share).setOnTouchListener(mli);
        
        mli = new GestureTouchListener(this);
        mli.setEvent("money_into","w");
        this.getView().findViewById(R.id.to_money_into).setOnTouchListener(mli);
        
        mli = new GestureTouchListener(this);
        mli.setEvent("money_outto","w");
        this.getView().findViewById(R.id.to_money_out).setOnTouchListener(mli);
    }
    
    public void intoMyCollection(String str){
        parent.myact = new MyUserCollection();
        parent.showNextFragment(this.getMyName());
    }
    
    public void intoMyJiaoYi(String str){
        parent.myact = new MyUserJiaoYi();
        parent.showNextFragment(this.getMyName());
    }
    
    public void intoUserAddress(String str){
        parent.myact = new MyUserAddressList();
        parent.showNextFragment(this.getMyName());
    }
    
    public void share_into(String str){
    	//分红界面
        parent.myact = new MyUserShareData();
        parent.showNextFragment(this.getMyName());
    }
    
    public void money_into(String str){
    	//我的收支界面
        parent.myact = new MyUserShouZhi();
        ((MyUserShouZhi)parent.myact).mtype = "0";
        parent.showNextFragment(this.getMyName());
    }
    
    public void money_outto(String str){
    	//我的收支界面
        parent.myact = new MyUserShouZhi();
        ((MyUserShouZhi)parent.myact).mtype = "1";
        parent.showNextFragment(this.getMyName());
    }
    
    @Override
	public String getMyName(){
		return myname;
	}
    
    @Override
    public void onAttach(Activity activity) {
            super.onAttach(activity);
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
    }

	@Override
	public String showBottomMenu(){
		return "1";
	}
}
