/*
 * Lists feedback entries for one of two roles chosen by userType. "0" loads the entries of the
 * merchant held in parent.curfamilys from /findIdearList2_shFamily. Any other value loads the
 * current user's entries from /findIdearList2_user. Both load paths store the rows in the shared
 * parent.datalist and post initListView or nodata by name. On the user path, a long list is then
 * enriched with merchant data. Each row shows its reply count, and tapping a row hands that row's
 * map to toChatInfo, which prepares MyChatList2 and switches to it.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.common.ApiException;
import wellario.mydb.RequestParams;
import wellario.myelement.ValueSortComparator;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ListScrollListener;

public class MyIdearList2 extends MyFragmentBase {
	private MyIdearList2Adapter swork;
	private ListView mylistview;
	public String myname = "idearlist2";
	private ListScrollListener scrollListener;
	int page = 1;
	/**
	 * true until the first load has been started, so later returns that still have data rebind the
	 * list instead of requesting it again. MyChatList2 sets it again after a reply.
	 */
	boolean needReload = true;
	public String userType = "0"; // 0-商户,1-用户

	public void addMyIdear(String w) {
		parent.myact = new MyIdear();
		parent.showNextFragment(getMyName());
	}

	/**
	 * The merchant-side load. It pages by parent.appNum1 and keys the request on the shId of
	 * parent.curfamilys, which must be set before this runs.
	 */
	public void getInitShFamilyIdear2List(String w) {
		try {
			HashMap params = RequestParams.create().toMap();
			params.put("shId", parent.curfamilys.get("shId").toString());
			params.put("page", String.valueOf(page));
			params.put("pageNum", String.valueOf(parent.appNum1));
			parent.getSecCode(params); // 加签
			clearListMemory();
			clearImgMemory();
			parent.datalist = (List) parent
					.myRequestServerPost(params, "/findIdearList2_shFamily",
							null, "1");
			if (parent.datalist.size() > 0) {
				MessageBus.getInstance().post(5,
						"initListView", "w");
			} else {
				MessageBus.getInstance().post(5, "nodata",
						"w");
			}
		} catch (ApiException ex) {
			MessageBus.getInstance().post(5,
					"showEasyMessageAlert", "0", ex.message);
		} catch (Exception e) {
			MessageBus.getInstance().post(5,
					"showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}

	/**
	 * The user-side load. After posting the result, it may make a second request to fill in each
	 * entry's familys value.
	 */
	public void getInitUserIdear2List(String w) {
		try {
			HashMap params = RequestParams.create().toMap();
			params.put("userId", parent.users.get("userId"));
			params.put("page", String.valueOf(page));
			params.put("pageNum", String.valueOf(parent.appNum1));
			parent.getSecCode(params); // 加签
			clearListMemory();
			clearImgMemory();
			parent.datalist = (List) parent
					.myRequestServerPost(params, "/findIdearList2_user", null,
							"1");
			if (parent.datalist.size() > 0) {
				MessageBus.getInstance().post(5,
						"initListView", "w");
			} else {
				MessageBus.getInstance().post(5, "nodata",
						"w");
				// An empty list ends here, so no merchant lookup is made for zero entries.
				return;
			}
			// Only lists with more than ten entries go on to the merchant lookup. For example, 8
			// rows stop here, while 12 rows continue. initListView has already been posted by this
			// point, so the familys values are patched in place afterwards.
			if (parent.datalist.size() <= 10) {
				return;
			}

			// A new map is used, so the second request carries neither userId nor the paging
			// fields.
			params = RequestParams.create().toMap();
			parent.getSecCode(params); // 加签
			String mds = "";
			// Joins every row's shId with commas in list order, keeping duplicates. For example,
			// rows with shId 7, 9 and 7 give "7,9,7".
			for (int i = 0; i < parent.datalist.size(); i++) {
				Map myfam = (Map) parent.datalist
						.get(i);
				if (i > 0) {
					mds += "," + myfam.get("shId").toString();
				} else {
					mds = myfam.get("shId").toString();
				}
			}
			params.put("shIds", mds);

			// The reply is read as a Map keyed by shId text. It supplies the familys value for
			// each merchant.
			Map tempfamilys = (Map) parent
					.myRequestServerPost(params, "/findUserMerchants", null,
							"0");
			for (int i = 0; i < parent.datalist.size(); i++) {
				Map myfam = (Map) parent.datalist
						.get(i);
				// Only rows whose familys is "0" are overwritten, with the looked-up value as a
				// string. toChatInfo later parses that string as a JSON object.
				if (myfam.get("familys").toString().equals("0")) {
					myfam.put("familys",
							tempfamilys.get(myfam.get("shId").toString())
									.toString());
				}
			}
		} catch (ApiException ex) {
			MessageBus.getInstance().post(5,
					"showEasyMessageAlert", "0", ex.message);
		} catch (Exception e) {
			MessageBus.getInstance().post(5,
					"showEasyMessageAlert", "0", "系统正在维护中，请稍后");
		}
	}

	@Override
	public String getMyName() {
		return myname;
	}

	public void initListView(String w) {
		// 设置列表
		swork = new MyIdearList2Adapter(MyIdearList2.this);
		mylistview = (ListView) getView().findViewById(
				R.id.listView_common_list1);
		mylistview.setAdapter(swork);

		scrollListener = new ListScrollListener(MyIdearList2.this,
				"showviewdata");
		mylistview.setOnScrollListener(scrollListener);

		getView().findViewById(R.id.no_data).setVisibility(View.GONE);
		getView().findViewById(R.id.listView_common_list1).setVisibility(
				View.VISIBLE);
	}

	public void nodata(String w) {
		getView().findViewById(R.id.no_data).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.listView_common_list1).setVisibility(
				View.GONE);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The title depends only on userType. The add icon is hidden in both roles, so addMyIdear
		// is not reachable from this layout.
		if (userType.equals("0")) { // 商户角色
			((TextView) getView().findViewById(R.id.labelTitle1))
					.setText("客户意见");
		} else { // 用户角色
			((TextView) getView().findViewById(R.id.labelTitle1))
					.setText("我的意见");
		}
		getView().findViewById(R.id.ico_addbyuser).setVisibility(View.GONE);
		// 列表相关
		if (needReload || parent.datalist.size() <= 0) {
			// Cleared before the task starts, so a later return with rows rebinds at once instead
			// of fetching again.
			needReload = false;
			if (userType.equals("0")) { // 商户角色
				MySynTaskRequestFregment(parent, MyIdearList2.this, true,
						"正在加载列表", "getInitShFamilyIdear2List",
						"w");
			} else { // 用户角色
				MySynTaskRequestFregment(parent, MyIdearList2.this, true,
						"正在加载列表", "getInitUserIdear2List", "w");
			}
		} else {
			initListView("w");
		}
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.u_list_items_zhsz, container, false);
	}

	public void setViewContent(View view, int fIndex) {
		Map item = (Map) parent.datalist
				.get(fIndex);
		((TextView) view.findViewById(R.id.time)).setText(item.get("addTime")
				.toString());
		((TextView) view.findViewById(R.id.memo))
				.setText(item.get("content").toString());
		((TextView) view.findViewById(R.id.userNickName)).setText(item.get(
				"userNickName").toString());
		// backContent arrives as a JSON array string. Its element count becomes the label, so an
		// array of two objects shows "2次回复".
		List<Map> mybackContent = JSON.parseArray(item.get(
				"backContent").toString(), Map.class);
		((TextView) view.findViewById(R.id.user_feedback_ncount))
				.setText(String.valueOf(mybackContent.size()) + "次回复");

		// The merchant name block is only made visible in the user role.
		if (userType.equals("1")) { // 用户角色
			((TextView) view.findViewById(R.id.user_feedback_shname))
					.setText(item.get("shName").toString());
			view.findViewById(R.id.user_feedback_sh).setVisibility(View.VISIBLE);
		}

		GestureTouchListener x = new GestureTouchListener(MyIdearList2.this);
		// The row's own map is passed, so toChatInfo receives the same object that is stored in
		// parent.datalist.
		x.setEvent("toChatInfo", item);
		view.findViewById(R.id.user_feedback_item).setOnTouchListener(x);
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}

	/**
	 * Builds the next screen before switching. It copies the entry's identifying fields and
	 * userType into a new MyChatList2, and each copied value must be a String or null for the
	 * casts to hold.
	 */
	public void toChatInfo(Map info) {
		parent.myact = new MyChatList2();
		((MyChatList2) parent.myact).idearId = (String) info.get("idearId");
		((MyChatList2) parent.myact).userId = (String) info.get("userId");
		((MyChatList2) parent.myact).userNickName = (String) info.get("userNickName");
		((MyChatList2) parent.myact).shId = (String) info.get("shId");
		((MyChatList2) parent.myact).content = (String) info.get("content");
		((MyChatList2) parent.myact).addTime = (String) info.get("addTime");
		((MyChatList2) parent.myact).userType = userType;

		if (userType.equals("1")) { // 用户角色
			// In the user role, parent.familys is replaced by this entry's familys JSON, which is
			// possibly the value filled in by the merchant lookup.
			parent.familys = JSON.parseObject(info
					.get("familys").toString(), HashMap.class);
		}

		((MyChatList2) parent.myact).backContent = JSON
				.parseArray((String) info.get("backContent"), Map.class);

		// The parsed replies are sorted in place by their "time" key before MyChatList2 is shown.
		ValueSortComparator vs = new ValueSortComparator("0", "time");
		Collections.sort(((MyChatList2) parent.myact).backContent, vs); // 按时间排序

		// Passes this fragment's name, in the same way that addMyIdear does when it opens MyIdear.
		parent.showNextFragment(getMyName());
	}
}
