/*
 * Loads the user's share figures from the server and writes them into a grid of five rows and
 * three columns of text views. onActivityCreated starts getInitDuList through
 * MySynTaskRequestFregment; getInitDuList stores the /findDuData result in parent.datalist and
 * posts setShouYiData, which copies result rows 0 to 4 into the grid.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.common.ApiException;
import wellario.bus.MessageBus;
import wellario.mydb.RequestParams;
import wellario.mytask.MyRequestServerFragment;

public class MyUserShareData extends MyFragmentBase {
	public String myname = "usersharedata";

	MyRequestServerFragment requestTask = null;

	/**
	 * Parallel id columns: index i of each array is grid row i, filled from parent.datalist row i
	 * with duData, friendNum and coinsNum respectively.
	 */
	int[] duData={R.id.duBox1_1,R.id.duBox2_1,R.id.duBox3_1,R.id.duBox4_1,R.id.duBox5_1};
    int[] friendData={R.id.duBox1_2,R.id.duBox2_2,R.id.duBox3_2,R.id.duBox4_2,R.id.duBox5_2};
    int[] moneyData={R.id.duBox1_3,R.id.duBox2_3,R.id.duBox3_3,R.id.duBox4_3,R.id.duBox5_3};


	@Override
	public String getMyName() {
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.usersharedata, container,
                false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


        // A rebuilt view starts blank, so every new view requests the data again.
        requestTask = MyUserShareData.this
                .MySynTaskRequestFregment(parent,
                        MyUserShareData.this, true, "正在加载商品列表",
                        "getInitDuList", "w");

	}


    /**
     * Sends the current user's userId with the security code; on failure an alert is posted
     * instead of setShouYiData, so the grid stays unfilled.
     */
    public void getInitDuList(String str) {
        try {
        	HashMap map = RequestParams.getInstance().createParams();
            map.put("userId", (String)parent.users.get("userId"));
            parent.getSecCode(map);

            clearListMemory();
            clearImgMemory();

            parent.datalist = (List) parent.myRequestServerPost(map,
                    "/findDuData", null, "1");

            MessageBus.getInstance().post(5,"setShouYiData", "w");

        } catch (ApiException e) {
			MessageBus.getInstance().post(5,"showEasyMessageAlert", "0", e.message);
        } catch (Exception e) {
			MessageBus.getInstance().post(5,"showEasyMessageAlert", "0", "系统正在维护中，请稍后");
        }
    }

    public void setShouYiData(String str) {
    	// Loops over the five grid rows, so parent.datalist needs at least five entries; fewer
    	// throws, and entries past the fifth are ignored. A missing field also throws on toString.
    	for ( int i=0; i<friendData.length; i++){
			Map item = (Map) parent.datalist.get(i);
            String value=item.get("duData").toString();
            ((TextView) getView().findViewById(duData[i]))
					.setText(value);
            value=item.get("friendNum").toString();
            ((TextView) getView().findViewById(friendData[i]))
					.setText(value);
            value=item.get("coinsNum").toString();
            ((TextView) getView().findViewById(moneyData[i]))
					.setText(value);
    	}

    }


	@Override
	public String showBottomMenu() {
		return "1";
	}

	@Override
	public void onDetach() {
		this.clearListMemory();

		this.clearChildMemory();

		super.onDetach();
	}

}
