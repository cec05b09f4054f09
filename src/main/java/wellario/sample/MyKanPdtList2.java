package wellario.sample;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.common.ApiException;
import wellario.mydb.RequestParams;
import wellario.mytask.MyRequestServerFragment;

/**
 * 店铺已完成推广(hpdtState "3")的商品或优惠券，点开一行进入预览(MyEasyPdtInfo)
 */
public class MyKanPdtList2 extends MyFragmentBase {

	public String hpdtState;
	public String myname="kanpdtlist2";
	MyRequestServerFragment myr=null;

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kanpdtlist, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((TextView)getView().findViewById(R.id.kanpdtlist_title)).setText("已完成推广");
		if(myr==null){
			myr=MySynTaskRequestFregment(parent,this,true,"正在读取数据，请稍后","getInitKanPdtList","w");
		}else{
			initListView("w");
		}
	}

	@Override
	public void onDetach() {
		clearListMemory();
		super.onDetach();
	}

	public void getInitKanPdtList(String w){
		try{
			Map parparm=RequestParams.getInstance().createParams();
			parparm.put("shId", parent.curfamilys.get("shId").toString());
			parparm.put("hpdtState", hpdtState);
			parparm.put("page", "1");
			parparm.put("pageNum", "100");
			parent.getSecCode(parparm);
			clearListMemory();
			parent.datalist=(List)parent.myRequestServerPost(parparm,"/findKanPdtList",null,"1");
			MessageBus.getInstance().post(5,"initListView","w");
		}catch(ApiException e){
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0",e.message);
		}catch(Exception e){
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0","系统正在维护中，请稍后");
		}
	}

	public void initListView(String w){
		((ListView)getView().findViewById(R.id.kanpdtlist_list)).setAdapter(new KanPdtListAdapter(this));
		getView().findViewById(R.id.kanpdtlist_nodata).setVisibility(parent.datalist.size()>0?View.GONE:View.VISIBLE);
	}

	public void lookKanPdt(String position){
		parent.myact=MyEasyPdtInfo.fromRow((Map)parent.datalist.get(Integer.parseInt(position)),position);
		parent.showNextFragment(getMyName());
	}
}
