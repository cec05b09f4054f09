/*
 * Fragment listing a shop's ads. On first attach it starts getInitAdvList through
 * MySynTaskRequestFregment, which fills parent.datalist from /findMyAdvList and then posts
 * initListView or nodata through MessageBus to the main thread. AdvListAdapter2 binds rows via
 * initAdvHolder and setAdvItemContent, whose touch listeners call toAdvInfo or toAdvEdit with the
 * row index. Those methods copy the row map into a new MyUserAdvInfo or MyAdvAdd, set it as
 * parent.myact and call showNextFragment. Errors are shown through showEasyMessageAlert posted the
 * same way.
 */
package wellario.sample;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.common.ApiException;
import wellario.mydb.RequestParams;
import wellario.myelement.AdvViewHolder;
import wellario.myevent.GestureTouchListener;
import wellario.mytask.MyRequestServerFragment;

/**
 * The shop's ads of one list, held in parent.datalist: listAdvState "0" new (not yet approved),
 * "1" starting soon, "8" rejected, "2" running, "3" finished. advState is the state the editor
 * opens with ("8" shows the rejection). New and rejected ads open for editing, the others
 * view-only (editType "1", only the bound product).
 */
public class MyAdvList extends MyFragmentBase {

	/**
	 * Sent to the server and handed to the editor unchanged; it is never compared here.
	 */
	public String advState;
	/**
	 * Sent to the server. It decides whether rows are editable ("0" or "8") and whether the
	 * rejection message shows.
	 */
	public String listAdvState;
	public String myname="advlist";
	/**
	 * Set on the first load. After that, onActivityCreated reuses parent.datalist instead of
	 * asking the server again.
	 */
	MyRequestServerFragment myr=null;
	private ListView mylistview;
	private AdvListAdapter2 swork;
	/**
	 * Pairs of advState code and label: each even index holds a code and the next index its label.
	 * For example, "2" at index 4 maps to the label at index 5.
	 */
	private String[] stateNames={"0","未提交","1","审核中","2","已通过","3","已结束","8","审核未通过"};

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The superclass's returned view is not used; this layout becomes the fragment's view.
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.myadvlist, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loaded once; coming back from the editor shows parent.datalist as the editor left it.
		if(myr==null){
			myr=MySynTaskRequestFregment(parent,this,true,"正在读取广告","getInitAdvList","w");
		}else if(parent.datalist.size()>0){
			initListView("w");
		}else{
			nodata("w");
		}
	}

	@Override
	public void onDetach() {
		clearListMemory();
		super.onDetach();
	}

	public void getInitAdvList(String w) {
		try {
			// createParams replaces the shared map, so this request starts from an empty map
			// before getSecCode is given it.
			HashMap mydata=RequestParams.getInstance().createParams();
			// A missing shId makes toString throw, which lands in the generic catch and shows the
			// maintenance message.
			mydata.put("shId",parent.curfamilys.get("shId").toString());
			mydata.put("listAdvState",listAdvState);
			mydata.put("advState",advState);
			parent.getSecCode(mydata);
			clearListMemory();
			// datalist is replaced, not merged. The adapter and the two navigation methods read it
			// by position.
			parent.datalist=(List)parent.myRequestServerPost(mydata,"/findMyAdvList",null,"1");
			if(parent.datalist.size()>0){
				// Posted with a 5 ms delay to the main thread. MessageBus calls it on the most
				// recently registered live object declaring initListView.
				MessageBus.getInstance().post(5,"initListView","w");
			}else{
				MessageBus.getInstance().post(5,"nodata","w");
			}
		} catch (ApiException e) {
			// An ApiException shows the server's own message; any other failure shows a fixed
			// maintenance text.
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0",e.message);
		} catch (Exception e) {
			MessageBus.getInstance().post(5,"showEasyMessageAlert","0","系统正在维护中，请稍后");
		}
	}

	public void initListView(String w) {
		// A new adapter each time, so the list reflects parent.datalist as it is now.
		swork=new AdvListAdapter2(this);
		mylistview=(ListView)getView().findViewById(R.id.myadvlist_listview);
		mylistview.setAdapter(swork);
		mylistview.setVisibility(View.VISIBLE);
		getView().findViewById(R.id.myadvlist_nodata).setVisibility(View.GONE);
	}

	public void nodata(String w) {
		getView().findViewById(R.id.myadvlist_listview).setVisibility(View.GONE);
		getView().findViewById(R.id.myadvlist_nodata).setVisibility(View.VISIBLE);
	}

	public void initAdvHolder(AdvViewHolder holder,View view) {
		holder.titleView=(TextView)view.findViewById(R.id.aditem_title);
		holder.stateView=(TextView)view.findViewById(R.id.aditem_state);
		holder.timeView=(TextView)view.findViewById(R.id.aditem_time);
		holder.backmsgView=(TextView)view.findViewById(R.id.aditem_backmsg);
		holder.infoView=(TextView)view.findViewById(R.id.aditem_info);
		holder.editView=(TextView)view.findViewById(R.id.aditem_edit);
	}

	public void setAdvItemContent(AdvViewHolder holder,int position) {
		Map map=(Map)parent.datalist.get(position);
		holder.titleView.setText((String)map.get("advName"));
		// Scans the code positions only. An advState not in the table leaves stateView's text
		// unchanged.
		for(int i=0;i<stateNames.length;i+=2){
			if(stateNames[i].equals(map.get("advState"))){
				holder.stateView.setText(stateNames[i+1]);
			}
		}
		// For example, start "A", end "B" and userLookNum 100 give "A - B  投放100次".
		holder.timeView.setText(map.get("lookStartTime")+" - "+map.get("lookEndTime")+"  投放"+map.get("userLookNum")+"次");
		// listAdvState is the same for every row, so the rejection message shows on all rows of
		// the "8" list and on none elsewhere.
		if(listAdvState.equals("8")){
			holder.backmsgView.setText((String)map.get("backmsg"));
			holder.backmsgView.setVisibility(View.VISIBLE);
		}else{
			holder.backmsgView.setVisibility(View.GONE);
		}
		holder.editView.setText(isEditable()?"编辑":"查看");
		// New listeners on every bind keep each index matched to the row being shown.
		GestureTouchListener infoopt=new GestureTouchListener(this);
		infoopt.setEvent("toAdvInfo",String.valueOf(position));
		holder.infoView.setOnTouchListener(infoopt);
		GestureTouchListener editopt=new GestureTouchListener(this);
		editopt.setEvent("toAdvEdit",String.valueOf(position));
		holder.editView.setOnTouchListener(editopt);
	}

	/**
	 * True only for the new ("0") and rejected ("8") lists.
	 */
	private boolean isEditable() {
		return listAdvState.equals("0")||listAdvState.equals("8");
	}

	/**
	 * The preview; from an editable list its "edit" button leads to the editor
	 * (MyUserAdvInfo.doBackUpdate).
	 */
	public void toAdvInfo(String position) {
		// position is the row index, passed as a string by the touch listener.
		Map cad=(Map)parent.datalist.get(Integer.parseInt(position));
		MyUserAdvInfo info=new MyUserAdvInfo();
		info.backState=isEditable()?"1":"0";
		info.currentaction="modify";
		info.listindex=position;
		info.apId=(String)cad.get("apId");
		info.advId=(String)cad.get("advId");
		info.clsName=(String)cad.get("clsName");
		// The row's advCls value becomes clsId.
		info.clsId=(String)cad.get("advCls");
		info.advName=(String)cad.get("advName");
		info.advMemo=(String)cad.get("advMemo");
		info.yuan_price=(String)cad.get("yuan_price");
		info.ch_price=(String)cad.get("ch_price");
		info.xuan_link=(String)cad.get("xuan_link");
		info.userLookNum=(String)cad.get("userLookNum");
		info.xuan_type=(String)cad.get("xuan_type");
		info.come_sel=(String)cad.get("come_sel");
		info.lookType=(String)cad.get("lookType");
		info.content1=(String)cad.get("content1");
		info.toufang2=(String)cad.get("toufang2");
		info.startTime=(String)cad.get("lookStartTime");
		info.endTime=(String)cad.get("lookEndTime");
		info.bindPdt=(String)cad.get("bindPdt");
		info.bindNum=(String)cad.get("bindNum");
		info.bindCoins=(String)cad.get("bindCoins");
		info.lookAreaStr=(String)cad.get("lookAreaStr");
		info.advBgImg=(String)cad.get("advBgImg");
		info.advImgs=(String)cad.get("advImgs");
		info.shouchang_adv=(String)cad.get("shouchang_adv");
		parent.myact=info;
		parent.showNextFragment(getMyName());
	}

	/**
	 * The editor with the fields MyUserAdvInfo.doBackUpdate sets.
	 */
	public void toAdvEdit(String position) {
		Map cad=(Map)parent.datalist.get(Integer.parseInt(position));
		MyAdvAdd adv=new MyAdvAdd();
		adv.editType=isEditable()?"0":"1";
		adv.currentaction="modify";
		adv.listindex=position;
		// hpdtState is "1" for editable lists and "3" otherwise.
		adv.hpdtState=isEditable()?"1":"3";
		// Takes the fragment's advState, not the row's.
		adv.advState=advState;
		adv.backmsg=(String)cad.get("backmsg");
		adv.advId=(String)cad.get("advId");
		adv.clsName=(String)cad.get("clsName");
		adv.clsId=(String)cad.get("advCls");
		adv.advName=(String)cad.get("advName");
		adv.advMemo=(String)cad.get("advMemo");
		adv.yuan_price=(String)cad.get("yuan_price");
		adv.ch_price=(String)cad.get("ch_price");
		adv.xuan_link=(String)cad.get("xuan_link");
		adv.userLookNum=(String)cad.get("userLookNum");
		// Background image first, then the other images, joined with a comma. For example,
		// "bg.png" and "a.png,b.png" give "bg.png,a.png,b.png".
		adv.allImgs=cad.get("advBgImg")+","+cad.get("advImgs");
		adv.xuan_type=(String)cad.get("xuan_type");
		adv.come_sel=(String)cad.get("come_sel");
		adv.lookType=(String)cad.get("lookType");
		adv.content1=(String)cad.get("content1");
		adv.toufang2=(String)cad.get("toufang2");
		adv.startTime=(String)cad.get("lookStartTime");
		adv.endTime=(String)cad.get("lookEndTime");
		adv.bindPdt=(String)cad.get("bindPdt");
		adv.bindNum=(String)cad.get("bindNum");
		adv.bindCoins=(String)cad.get("bindCoins");
		adv.lookAreaStr=(String)cad.get("lookAreaStr");
		// Region ads preselect their codes in the area tree, map ads get their points back.
		List areas=JSON.parseArray(adv.lookAreaStr,Map.class);
		for(int i=0;i<areas.size();i++){
			Map area=(Map)areas.get(i);
			if(adv.lookType.equals("1")){
				adv.tou_temp_list.add(area.get("code"));
			}
			// Addresses are joined with commas, so addr X then Y gives "X,Y". At i == 0 any
			// earlier areaAddress value is dropped.
			adv.areaAddress=(i==0?"":adv.areaAddress+",")+area.get("addr");
		}
		if(adv.lookType.equals("2")){
			// Map ads pass the raw JSON string on unchanged.
			adv.tou_jsonstr=adv.lookAreaStr;
		}
		adv.isupdate=true;
		parent.myact=adv;
		parent.showNextFragment(getMyName());
	}
}
