/*
 * Offers four choices drawn from the acType "6" entries of parent.answer_cls_list and keeps the
 * picked acId in userQinGan on the shared MyZhuanMoney0 instance under "zhuanmoney0". When the
 * activity is created, initZhuanViewAction sets the labels, restores the marker for the stored
 * value and binds the next and last buttons of layout main6. setGouEvent then ties each row to
 * setGouShow. Forward goes to MyZhuanMoney6 and back to MyZhuanMoney4, both through the
 * "zhuanmoney0" back stack name.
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

import wellario.myevent.GestureTouchListener;

public class MyZhuanMoney5 extends MyFragmentBase {
    public String myname="zhuanmoney5";
    //按钮
    int[] m5_press=
            {R.id.main6rl1,R.id.main6rl2,R.id.main6rl3,R.id.main6rl4};
    int[] m5_gou=
            {R.id.main6gou1,R.id.main6gou2,R.id.main6gou3,R.id.main6gou4};
    /**
     * The four arrays line up by index: m5_press[i] is tapped, m5_gou[i] is shown, m5_txt[i] gets
     * the label, and m5_select[i] holds that choice's acId.
     */
    int[] m5_txt=
            {R.id.main6txt1,R.id.main6txt2,R.id.main6txt3,R.id.main6txt4};
    //选项对应的答案编号

    String[] m5_select={"0","0","0","0"};
    @Override
    public String getMyName(){
        return myname;
    }
    public void initZhuanViewAction(String msg)
    {
        // Slots fill in list order of the acType "6" maps only. If the third and seventh maps
        // match, they land in slots 0 and 1 and slots 2 and 3 keep "0".
        int m5_txtindex=0;
        for(int i=0;i<parent.answer_cls_list.size();i++)
        {
            Map answer_map=parent.answer_cls_list.get(i);
            if(answer_map.get("acType").toString().equals("6"))
            {
                //初始化系统题目
                ((TextView)getView().findViewById(m5_txt[m5_txtindex])).setText(answer_map.get("acName").toString());
                m5_select[m5_txtindex]=answer_map.get("acId").toString();
                m5_txtindex++;
            }
        }

        //显示已选中的选项
        for(int i=0;i<m5_select.length;i++)
        {
            // userQinGan is compared with each stored acId, and the loop stops at the first match,
            // so one marker at most is made visible.
            if(((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).userQinGan.equals(m5_select[i]))
            {
                getView().findViewById(m5_gou[i]).setVisibility(View.VISIBLE);
                break;
            }
        }

        //初始下一步
        GestureTouchListener toNextView= new GestureTouchListener(this);
        // The event name matches toNextView below; the last button is bound the same way to
        // toLastView.
        toNextView.setEvent("toNextView", "1");
        getView().findViewById(R.id.main6nextbtn).setOnTouchListener(toNextView);
        GestureTouchListener toLastView= new GestureTouchListener(this);
        toLastView.setEvent("toLastView", "w");
        getView().findViewById(R.id.main6lastbtn).setOnTouchListener(toLastView);
    }

    /**
     * initZhuanViewAction must come after the view exists, since it calls getView() for every
     * label and button.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initZhuanViewAction("w");
        setGouEvent("w");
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
 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  return inflater.inflate(R.layout.main6, container, false);
 }

 @Override
 public void onDetach() {
  super.onDetach();
 }
    public void toNextView(String msg)
    {
        FragmentManager fg=parent.getSupportFragmentManager();
        // Pops the "zhuanmoney0" entry with all entries above it, then swaps parent.myact for a
        // new MyZhuanMoney6 before showZhuanFragment_next.
        fg.popBackStack("zhuanmoney0", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        parent.myact =new MyZhuanMoney6();
        parent.showZhuanFragment_next("zhuanmoney0");
    }
    public void toLastView(String msg)
    {
        FragmentManager fg=parent.getSupportFragmentManager();
        fg.popBackStack("zhuanmoney0", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        parent.myact =new MyZhuanMoney4();
        parent.showZhuanFragment_last("zhuanmoney0");
    }

    public void setGouEvent(String msg)
    {
        for(int i=0;i<m5_press.length;i++)
        {
            GestureTouchListener press_listener=new GestureTouchListener(this);
            press_listener.setEvent("setGouShow",String.valueOf(i));
            getView().findViewById(m5_press[i]).setOnTouchListener(press_listener);
        }

    }
    /**
     * Index arrives as text from the row listener. For index "2", all four markers are hidden,
     * m5_gou[2] is shown, and m5_select[2] becomes userQinGan.
     */
    public void setGouShow(String index)
    {
        for(int j=0;j<m5_gou.length;j++)
        {
            getView().findViewById(m5_gou[j]).setVisibility(View.INVISIBLE);
        }
        getView().findViewById(m5_gou[Integer.parseInt(index)]).setVisibility(View.VISIBLE);
        ((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).userQinGan=m5_select[Integer.parseInt(index)];
    }
    @Override
    public String showBottomMenu(){
        return "0";
    }
}
