/*
 * Runs the two-choice step for the acType "7" answers and records the choice in userCar on the
 * MyZhuanMoney0 fragment stored in parent.wangqi under "zhuanmoney0". initZhuanViewAction fills
 * labels and acIds from parent.answer_cls_list, shows the marker for the current userCar and binds
 * the main7 next and last buttons. setGouEvent then binds each row to setGouShow. Navigation pops
 * back to "zhuanmoney0" inclusive and hands parent a new MyZhuanMoney7 going forward or
 * MyZhuanMoney5 going back.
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

public class MyZhuanMoney6 extends MyFragmentBase {
    public String myname="zhuanmoney6";
    //按钮
    int[] m6_press=
            {R.id.main7rl1,R.id.main7rl2};
    int[] m6_gou=
            {R.id.main7gou1,R.id.main7gou2};
    /**
     * Index i of m6_press, m6_gou, m6_txt and m6_select all describe the same choice: its row,
     * marker, label and acId.
     */
    int[] m6_txt=
            {R.id.main7txt1,R.id.main7txt2};
    //选项对应的答案编号
    String[] m6_select={"0","0"};
    @Override
    public String getMyName(){
        return myname;
    }
    public void initZhuanViewAction(String msg)
    {
        // Counts matching maps only. With acType "7" entries carrying acIds "21" and "22",
        // m6_select ends as {"21","22"} and the labels take their acName values.
        int m6_txtindex=0;
        for(int i=0;i<parent.answer_cls_list.size();i++)
        {
            Map answer_map=parent.answer_cls_list.get(i);
            if(answer_map.get("acType").toString().equals("7"))
            {
                //初始化系统题目
                ((TextView)getView().findViewById(m6_txt[m6_txtindex])).setText(answer_map.get("acName").toString());
                m6_select[m6_txtindex]=answer_map.get("acId").toString();
                m6_txtindex++;
            }
        }

        //显示已选中的选项
        for(int i=0;i<m6_select.length;i++)
        {
            // Restores the earlier pick: the first slot whose acId equals userCar gets its marker
            // shown, and the break stops any second one.
            if(((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).userCar.equals(m6_select[i]))
            {
                getView().findViewById(m6_gou[i]).setVisibility(View.VISIBLE);
                break;
            }
        }
        //初始下一步
        GestureTouchListener toNextView= new GestureTouchListener(this);
        // The button events name toNextView and toLastView below; neither method reads its msg
        // argument.
        toNextView.setEvent("toNextView", "1");
        getView().findViewById(R.id.mymain6nextbtn).setOnTouchListener(toNextView);
        GestureTouchListener toLastView= new GestureTouchListener(this);
        toLastView.setEvent("toLastView", "1");
        getView().findViewById(R.id.mymain6lastbtn).setOnTouchListener(toLastView);
    }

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
  return inflater.inflate(R.layout.main7, container, false);
 }

 @Override
 public void onDetach() {
  super.onDetach();
 }
    public void toNextView(String msg)
    {
        FragmentManager fg=parent.getSupportFragmentManager();
        // The inclusive pop clears "zhuanmoney0" and anything above it before parent.myact is
        // replaced with the next step.
        fg.popBackStack("zhuanmoney0", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        parent.myact =new MyZhuanMoney7();
        parent.showZhuanFragment_next("zhuanmoney0");
    }
    public void toLastView(String msg)
    {
        FragmentManager fg=parent.getSupportFragmentManager();
        fg.popBackStack("zhuanmoney0", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        parent.myact =new MyZhuanMoney5();
        parent.showZhuanFragment_last("zhuanmoney0");
    }
    public void setGouEvent(String msg)
    {
        for(int i=0;i<m6_press.length;i++)
        {
            // The listener is given the row's position, so tapping the second row calls
            // setGouShow("1").
            GestureTouchListener press_listener=new GestureTouchListener(this);
            press_listener.setEvent("setGouShow",String.valueOf(i));
            getView().findViewById(m6_press[i]).setOnTouchListener(press_listener);
        }

    }
    /**
     * Hides both markers, then shows the chosen one and copies its acId into userCar. For index
     * "0" with m6_select {"21","22"}, userCar becomes "21".
     */
    public void setGouShow(String index)
    {
        for(int j=0;j<m6_gou.length;j++)
        {
            getView().findViewById(m6_gou[j]).setVisibility(View.INVISIBLE);
        }
        getView().findViewById(m6_gou[Integer.parseInt(index)]).setVisibility(View.VISIBLE);
        ((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).userCar=m6_select[Integer.parseInt(index)];
    }
    @Override
    public String showBottomMenu(){
        return "0";
    }
}
