/*
 * Lists the two choices whose acType is "3" and marks the one already stored in userXinBie on the
 * MyZhuanMoney0 fragment that parent.wangqi keeps under "zhuanmoney0". A tap writes that choice's
 * acId back to the same field. onActivityCreated runs initZhuanViewAction, which fills the labels
 * and ids and wires the next and last buttons, and then setGouEvent, which binds the rows. Moving
 * forward or back clears the "zhuanmoney0" back stack entry, sets parent.myact to MyZhuanMoney5 or
 * MyZhuanMoney3, and asks parent to show it.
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

public class MyZhuanMoney4 extends MyFragmentBase {
    public String myname="zhuanmoney4";
    //按钮
    int[] m4_press=
            {R.id.myrrl1,R.id.myrrl2};
    /**
     * m4_press, m4_gou, m4_txt and m4_select are parallel by index. Slot i holds the tappable row,
     * the marker shown when that row is picked, its label, and the acId it stores.
     */
    int[] m4_gou=
            {R.id.mym5img3,R.id.mym6img3};
    int[] m4_txt=
            {R.id.myrtxt1,R.id.myrtxt2};
    //选项对应的答案编号
    String[] m4_select={"0","0"};
    @Override
    public String getMyName(){
        return myname;
    }
    public void initZhuanViewAction(String msg)
    {
        // Only matching entries advance this counter, so the n-th acType "3" map fills slot n
        // wherever it sits in the list. For acIds "11" and "12", m4_select becomes {"11","12"}.
        int m4_txtindex=0;
        for(int i=0;i<parent.answer_cls_list.size();i++)
        {
            Map answer_map=parent.answer_cls_list.get(i);
            if(answer_map.get("acType").toString().equals("3"))
            {
                //初始化系统题目
                ((TextView)getView().findViewById(m4_txt[m4_txtindex])).setText(answer_map.get("acName").toString());
                m4_select[m4_txtindex]=answer_map.get("acId").toString();
                m4_txtindex++;
            }
        }

        //显示已选中的选项
        for(int i=0;i<m4_select.length;i++)
        {
            // The break leaves at most one marker visible: the first slot whose acId equals
            // userXinBie.
            if(((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).userXinBie.equals(m4_select[i]))
            {
                getView().findViewById(m4_gou[i]).setVisibility(View.VISIBLE);
                break;
            }
        }

        //初始下一步
        GestureTouchListener toNextView= new GestureTouchListener(this);
        toNextView.setEvent("toNextView", "1");
        getView().findViewById(R.id.mymain5nextbtn).setOnTouchListener(toNextView);
        GestureTouchListener toLastView= new GestureTouchListener(this);
        toLastView.setEvent("toLastView", "w");
        getView().findViewById(R.id.mymain5lastbtn).setOnTouchListener(toLastView);
    }

    /**
     * This runs after onCreateView, so getView() already holds the inflated main5 layout that both
     * calls search.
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
  return inflater.inflate(R.layout.main5, container, false);
 }

 @Override
 public void onDetach() {
  super.onDetach();
 }
    public void toNextView(String msg)
    {
        FragmentManager fg=parent.getSupportFragmentManager();
        // POP_BACK_STACK_INCLUSIVE removes the "zhuanmoney0" entry and everything above it. myact
        // is set before showZhuanFragment_next is given that same name.
        fg.popBackStack("zhuanmoney0", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        parent.myact =new MyZhuanMoney5();
        parent.showZhuanFragment_next("zhuanmoney0");
    }
    public void toLastView(String msg)
    {
        FragmentManager fg=parent.getSupportFragmentManager();
        fg.popBackStack("zhuanmoney0", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        parent.myact =new MyZhuanMoney3();
        parent.showZhuanFragment_last("zhuanmoney0");
    }

    public void setGouEvent(String msg)
    {
        for(int i=0;i<m4_press.length;i++)
        {
            // Each row gets its own listener that carries its index as a string, which setGouShow
            // later parses back to an int.
            GestureTouchListener press_listener=new GestureTouchListener(this);
            press_listener.setEvent("setGouShow",String.valueOf(i));
            getView().findViewById(m4_press[i]).setOnTouchListener(press_listener);
        }

    }
    /**
     * Hides every marker, then shows the tapped one. With index "1" and m4_select {"11","12"},
     * m4_gou[1] becomes visible and userXinBie becomes "12".
     */
    public void setGouShow(String index)
    {
        for(int j=0;j<m4_gou.length;j++)
        {
            getView().findViewById(m4_gou[j]).setVisibility(View.INVISIBLE);
        }
        getView().findViewById(m4_gou[Integer.parseInt(index)]).setVisibility(View.VISIBLE);
        ((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).userXinBie=m4_select[Integer.parseInt(index)];
    }
    @Override
    public String showBottomMenu(){
        return "0";
    }
}
