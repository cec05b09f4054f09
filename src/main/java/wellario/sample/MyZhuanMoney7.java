/*
 * Shows the seven acType "4" choices, stores the pick in userOld, and replaces the forward button
 * with a finish button bound to toCompleteNext. toCompleteNext requires all six user fields on the
 * "zhuanmoney0" MyZhuanMoney0 instance to differ from "0", builds the request parameters, and
 * hands doingSetUserAnswer to MySynTaskRequestFregment. doingSetUserAnswer posts to
 * "/usersUpdateAnswerSet", stores the reply in parent.users and names setsuccess on MessageBus.
 * setsuccess shows a toast chosen by zhuanState and pops back to "usercenter" if wangqi holds it,
 * otherwise to "appindex".
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.common.ApiException;
import wellario.myevent.GestureTouchListener;
import wellario.mydb.RequestParams;
import wellario.mydialog.MyToast;

public class MyZhuanMoney7 extends MyFragmentBase {
    public String myname="zhuanmoney7";
    //按钮
    int[] m7_press=
            {R.id.main8rl1,R.id.main8rl2,R.id.main8rl3,R.id.main8rl4,R.id.main8rl5,R.id.main8rl6,R.id.main8rl7};
    int[] m7_gou=
            {R.id.main8gou1,R.id.main8gou2,R.id.main8gou3,R.id.main8gou4,R.id.main8gou5,R.id.main8gou6,R.id.main8gou7};
    /**
     * The seven-slot arrays are parallel: m7_press[i] is the row, m7_gou[i] the marker, m7_txt[i]
     * the label, and m7_select[i] the acId saved into userOld.
     */
    int[] m7_txt=
            {R.id.main8txt1,R.id.main8txt2,R.id.main8txt3,R.id.main8txt4,R.id.main8txt5,R.id.main8txt6,R.id.main8txt7};
    //选项对应的答案编号
    String[] m7_select={"0","0","0","0","0","0","0"};
    @Override
    public String getMyName(){
        return myname;
    }
    public void initZhuanViewAction(String msg)
    {
        // Only acType "4" maps advance this index. The first such map fills slot 0, the next fills
        // slot 1, and so on up the seven slots.
        int m7_txtindex=0;
        for(int i=0;i<parent.answer_cls_list.size();i++)
        {
            Map answer_map=parent.answer_cls_list.get(i);
            if(answer_map.get("acType").toString().equals("4"))
            {
                //初始化系统题目
                ((TextView)getView().findViewById(m7_txt[m7_txtindex])).setText(answer_map.get("acName").toString());
                m7_select[m7_txtindex]=answer_map.get("acId").toString();
                m7_txtindex++;
            }
        }

        //显示已选中的选项
        for(int i=0;i<m7_select.length;i++)
        {
            // The first slot whose acId equals userOld has its marker shown; the break keeps any
            // other slot hidden.
            if(((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).userOld.equals(m7_select[i]))
            {
                getView().findViewById(m7_gou[i]).setVisibility(View.VISIBLE);
                break;
            }
        }


        //初始下一步
        GestureTouchListener toNextView= new GestureTouchListener(this);
        // This screen has no further step, so the ok button runs toCompleteNext instead of a
        // toNextView.
        toNextView.setEvent("toCompleteNext", "1");
        getView().findViewById(R.id.mymain7okbtn).setOnTouchListener(toNextView);
        GestureTouchListener toLastView= new GestureTouchListener(this);
        toLastView.setEvent("toLastView", "1");
        getView().findViewById(R.id.mymain7lastbtn).setOnTouchListener(toLastView);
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
  return inflater.inflate(R.layout.main8, container, false);
 }

 @Override
 public void onDetach() {
  super.onDetach();
 }

    public void toLastView(String msg)
    {
        FragmentManager fg=parent.getSupportFragmentManager();
        // Clears "zhuanmoney0" inclusive, then asks parent to show a new MyZhuanMoney6 as the
        // previous step.
        fg.popBackStack("zhuanmoney0", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        parent.myact =new MyZhuanMoney6();
        parent.showZhuanFragment_last("zhuanmoney0");
    }
    public void toCompleteNext(String msg)
    {
        //判断是否完成配置，没有完成
        String[] userIds={
                ((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).userZhiYe,
                ((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).userXinBie,
                ((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).userXinQus,
                ((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).userQinGan,
                ((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).userCar,
                ((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).userOld,
        };
        // A "0" in any of the six fields blocks the submit. Each screen's selection array starts
        // at "0", and only a tap replaces it with a real acId. If userCar is still "0", the loop
        // breaks at index 4 and only the toast appears.
        boolean isSetOk=true;
        for(int i=0;i<userIds.length;i++)
        {
            if(userIds[i].equals("0"))
            {
                isSetOk=false;
                break;
            }
        }
        if(!isSetOk)
        {
            MyToast.getInstance().myshow(parent, "请将初始设置选择完整", Toast.LENGTH_LONG);
        }
        else {
            //已经配置完了进行下一步
            Map params=RequestParams.getInstance().createParams();
            // userId is read from parent.users and cast to String. After a successful submit,
            // doingSetUserAnswer replaces parent.users with the server reply.
            params.put("userId",(String) parent.users.get("userId"));
            params.put("userZhiYe",((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).userZhiYe);
            params.put("userXinBie",((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).userXinBie);
            params.put("userXinQus",((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).userXinQus);
            params.put("userQinGan",((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).userQinGan);
            params.put("userCar",((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).userCar);
            params.put("userOld",((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).userOld);
            // zhuanState is sent along with the answers, and setsuccess later reads it to pick
            // which success toast to show. parent.getSecCode then receives the finished map before
            // the task starts.
            params.put("zhuanState",((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).zhuanState);

            //初始化自己的安全码
            parent.getSecCode(params);
            //异步提交设置
            MySynTaskRequestFregment(
                    parent,
                    this, true,
                    "..正在完成设置中..",
                    "doingSetUserAnswer",
                    "w");
        }
    }
    public void setsuccess(String msg)
    {
        // zhuanState "0" gets the first success toast; any other value gets the second.
        if(((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).zhuanState.equals("0"))
        {
            MyToast.getInstance().myshow(parent, "用户属性设置成功", Toast.LENGTH_LONG);
        }
        else
        {
            MyToast.getInstance().myshow(parent, "用户属性更新成功", Toast.LENGTH_LONG);
        }
        // If wangqi holds "usercenter", that entry and everything above it are popped. Otherwise
        // the stack unwinds through "appindex" inclusive.
        if(parent.wangqi.get("usercenter")!=null){
            FragmentManager fg=parent.getSupportFragmentManager();
            fg.popBackStack("usercenter", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }else{
            FragmentManager fg=parent.getSupportFragmentManager();
            fg.popBackStack("appindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);

        }

    }
    public void doingSetUserAnswer(String msg){
        try {
            // The request parameters come from the RequestParams singleton, on which
            // toCompleteNext called createParams before starting this task. The reply is cast to
            // HashMap and becomes parent.users. setsuccess is posted only when no exception
            // escapes the call.
            parent.users=(HashMap) parent.myRequestServerPost(
                    RequestParams.getInstance().getParams(),
                    "/usersUpdateAnswerSet",
                    null,
                    "0");
            //成功后切换页面
            MessageBus.getInstance().post(10, "setsuccess", "w");
        }
        catch (ApiException e)
        {
            // ApiException is caught before the general case so its own message reaches
            // showEasyMessageAlert. Any other failure shows the fixed maintenance text instead.
            MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", e.message);
        }catch (Exception e)
        {
            MessageBus.getInstance().post(5, "showEasyMessageAlert", "0", "系统正在维护中，请稍后");
        }
    }
    public void setGouEvent(String msg)
    {
        for(int i=0;i<m7_press.length;i++)
        {
            GestureTouchListener press_listener=new GestureTouchListener(this);
            press_listener.setEvent("setGouShow", String.valueOf(i));
            getView().findViewById(m7_press[i]).setOnTouchListener(press_listener);
        }

    }
    /**
     * Hides all seven markers, shows the tapped one and stores its acId in userOld. For index "6",
     * that is m7_gou[6] and m7_select[6].
     */
    public void setGouShow(String index)
    {
        for(int j=0;j<m7_gou.length;j++)
        {
            getView().findViewById(m7_gou[j]).setVisibility(View.INVISIBLE);
        }
        getView().findViewById(m7_gou[Integer.parseInt(index)]).setVisibility(View.VISIBLE);
        ((MyZhuanMoney0)parent.wangqi.get("zhuanmoney0")).userOld=m7_select[Integer.parseInt(index)];
    }
    @Override
    public String showBottomMenu(){
        return "0";
    }
}
