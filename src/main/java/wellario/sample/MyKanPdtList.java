/*
 * Loads one page of the shop's items in one state from /findKanPdtList into the shared
 * parent.datalist, then shows that list through KanPdtListAdapter. The first onActivityCreated
 * starts getInitKanPdtList by name. That method posts initListView, or an alert, back through the
 * message bus. Tapping a row calls lookKanPdt, which copies the row into an edit form or a preview
 * and opens it. Because myr is kept, returning to the same instance reuses datalist instead of
 * fetching again, and onDetach frees the list memory.
 */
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
 * 按状态列出店铺的商品或优惠券(hpdtState "0"待审核, "1"正在投放, "8"审核失败, "2"已下架, "3"已完成推广)；
 * editType为"0"时点开一行进入修改(MyKanPdtAdd)，否则进入预览(MyEasyPdtInfo)
 */
public class MyKanPdtList extends MyFragmentBase {

	/**
	 * Must be set before the screen is shown: it picks the title and is sent as the server filter.
	 */
	public String hpdtState;
	/**
	 * "0" sends row taps to the edit form; any other value sends them to the read-only preview.
	 */
	public String editType="0";
	public String myname="kanpdtlist";
	/**
	 * Stays null until the first fetch starts; a non-null value means datalist already holds this
	 * screen's rows.
	 */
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
		// Pairs of state code and title, read two at a time: for hpdtState "8" the match is at
		// i=4, giving "审核失败". An unknown state leaves the layout's own title.
		String[] states={"0","待审核","1","正在投放","8","审核失败","2","已下架","3","已完成推广"};
		for(int i=0;i<states.length;i+=2){
			if(states[i].equals(hpdtState)){
				((TextView)getView().findViewById(R.id.kanpdtlist_title)).setText(states[i+1]);
			}
		}
		// 首次读取，从修改或预览返回时沿用datalist
		if(myr==null){
			// The task is given the method name and its argument and runs that method. The result
			// is stored so a later onActivityCreated on this instance goes straight to
			// initListView.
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
			// Page 1 with pageNum 100, so at most the first hundred rows of that state are asked
			// for.
			Map parparm=RequestParams.getInstance().createParams();
			parparm.put("shId", parent.curfamilys.get("shId").toString());
			parparm.put("hpdtState", hpdtState);
			parparm.put("page", "1");
			parparm.put("pageNum", "100");
			// parent.getSecCode is applied to the finished map before it is sent.
			parent.getSecCode(parparm);
			// The old rows are released before parent.datalist is replaced by the reply.
			clearListMemory();
			parent.datalist=(List)parent.myRequestServerPost(parparm,"/findKanPdtList",null,"1");
			// Builds the list through the message bus by method name rather than by a direct call
			// from this method.
			MessageBus.getInstance().post(5,"initListView","w");
		}catch(ApiException e){
			// The server's own message is shown for an ApiException; any other failure gets the
			// generic maintenance text.
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0",e.message);
		}catch(Exception e){
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0","系统正在维护中，请稍后");
		}
	}

	public void initListView(String w){
		((ListView)getView().findViewById(R.id.kanpdtlist_list)).setAdapter(new KanPdtListAdapter(this));
		// The "no data" view shows only when the list is empty.
		getView().findViewById(R.id.kanpdtlist_nodata).setVisibility(parent.datalist.size()>0?View.GONE:View.VISIBLE);
	}

	public void lookKanPdt(String position){
		// The position string comes from the row's listener and indexes straight into datalist.
		Map row=(Map)parent.datalist.get(Integer.parseInt(position));
		if(editType.equals("0")){
			MyKanPdtAdd add=new MyKanPdtAdd();
			// Every row field is copied as a String onto the form, along with the list position
			// and editType, before the form becomes parent.myact.
			add.currentaction="modify";
			add.listindex=position;
			add.editType=editType;
			add.hpdtId=(String)row.get("hpdtId");
			add.hpdtName=(String)row.get("hpdtName");
			add.hpdtPrice=(String)row.get("hpdtPrice");
			add.hpdtCoins=(String)row.get("hpdtCoins");
			add.hpdtMemo=(String)row.get("hpdtMemo");
			add.userPerNum=(String)row.get("userPerNum");
			add.pdtState=(String)row.get("hpdtState");
			add.backmsg=(String)row.get("backmsg");
			add.wlPrice=(String)row.get("wlPrice");
			add.wlAdd=(String)row.get("wlAdd");
			add.hpdtCls=(String)row.get("hpdtCls");
			add.clsName=(String)row.get("clsName");
			add.allImgs=(String)row.get("allImgs");
			add.isupdate=true;
			parent.myact=add;
		}else{
			parent.myact=MyEasyPdtInfo.fromRow(row,position);
		}
		// getMyName is passed, so a subclass opens the next screen under its own name,
		// "kanpdtlist2".
		parent.showNextFragment(getMyName());
	}
}
