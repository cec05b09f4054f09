/*
 * Shows one family's details, read from the parent activity's curfamilys map, as a single-row
 * ListView whose row FamilyInfoAdapter builds. Once the activity exists, initListView attaches the
 * adapter. Building the row fills the text fields, sizes eight logo cells to a quarter of the
 * usable width, and hands setMerMemoLogo, by name, to MySynTaskRequestFregment. setMerMemoLogo
 * walks the joined shLogo and merMemo URLs and sends each bitmap to showlogo on the UI thread, or
 * posts a noShow message for empty or failing entries. Both handlers use the same index into
 * mericos and meriloading.
 */
package wellario.sample.shFamily;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import wellario.bus.MessageBus;
import wellario.common.BitmapUtils;
import wellario.mytask.DelayedMethodRunnable;
import wellario.sample.MyFragmentBase;

public class MyFamilyInfo extends MyFragmentBase {
	public String myname = "familyinfo";

	/**
	 * Cell ids in odd-then-even order; URL index i fills mericos[i], so the first URL goes to cell
	 * one and the second to cell three.
	 */
	public int mericos[] = { com.wellario.dymoney.R.id.one, com.wellario.dymoney.R.id.three,
			com.wellario.dymoney.R.id.five, com.wellario.dymoney.R.id.seven,com.wellario.dymoney.R.id.two, com.wellario.dymoney.R.id.four,
			com.wellario.dymoney.R.id.six, com.wellario.dymoney.R.id.eight};
	/**
	 * Paired index by index with mericos; filling cell i hides meriloading[i].
	 */
	public int meriloading[] = {com.wellario.dymoney.R.id.meriloading1, com.wellario.dymoney.R.id.meriloading3, com.wellario.dymoney.R.id.meriloading5, com.wellario.dymoney.R.id.meriloading7,com.wellario.dymoney.R.id.meriloading2, com.wellario.dymoney.R.id.meriloading4, com.wellario.dymoney.R.id.meriloading6, com.wellario.dymoney.R.id.meriloading8};
	
	private ListView mylistview;
	private FamilyInfoAdapter swork;
	
	public String showBottom="1";
	
	public String getMyName(){
		return myname;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView because initListView calls getView(), which
		// returns the fragment's layout only after onCreateView has returned.
		initListView("w");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		clearChildMemory();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View layoutView = inflater.inflate(com.wellario.dymoney.R.layout.familyinfo,
				container, false);
		 
		return layoutView;
	}

	
	@Override
	public void onDetach() {
		super.onDetach();
	}
 
	

	/**
	 * Reads name, description and shouchang from parent.curfamilys, so each must hold a String (or
	 * null) or the cast throws, which the adapter catches.
	 */
	public void initDetailLayout(View layoutView){
 
		TextView njurl=(TextView)layoutView.findViewById(com.wellario.dymoney.R.id.njurl);
		njurl.setText((String)parent.curfamilys.get("name"));
		TextView nsyear=(TextView)layoutView.findViewById(com.wellario.dymoney.R.id.nshowyear);
		nsyear.setText((String)parent.curfamilys.get("description"));
 
 		TextView njuxiaoshou= (TextView)layoutView.findViewById(com.wellario.dymoney.R.id.njuxiaoshou);
 		njuxiaoshou.setText("已有"+(String)parent.curfamilys.get("shouchang")+"人收藏");
 		 
	}
	public void initListView(String shid){
		swork = new FamilyInfoAdapter(this);
		mylistview=(ListView)getView().findViewById(com.wellario.dymoney.R.id.lvMain);
		 
		mylistview.setAdapter(swork); 
	}
	public void initLogoWidth(View layoutView){
		// four logo cells per row
		int cellWidth = (parent.nowwidth-parent.dip2px(31))/4;
		// The width goes as a string and setMerMemoLogo parses it back, so each logo is fetched at
		// the cell size.
		MySynTaskRequestFregment(parent, this, false, null, "setMerMemoLogo", String.valueOf(cellWidth));
		
		 
		 for(int i=0;i<mericos.length;i++){
			View logoImage=layoutView.findViewById(mericos[i]);
			// Changing the existing params is enough here because the row has not been laid out
			// yet when the adapter calls this.
			ViewGroup.MarginLayoutParams logoImageP= (ViewGroup.MarginLayoutParams)logoImage.getLayoutParams();
			logoImageP.width = cellWidth;
			logoImageP.height = cellWidth;
		}
		ImageView niconfolloweach= (ImageView)layoutView.findViewById(com.wellario.dymoney.R.id.niconfolloweach);
		niconfolloweach.setImageBitmap(BitmapUtils.decodeResourceScaled(parent, parent.nowwidth, com.wellario.dymoney.R.drawable.jushopicon, "width"));
		ImageView ncircleshow=(ImageView) layoutView.findViewById(com.wellario.dymoney.R.id.ncircleshow);
		ncircleshow.setImageBitmap(BitmapUtils.decodeResourceScaled(parent, parent.nowwidth, com.wellario.dymoney.R.drawable.ajlianmeng, "width"));
	}
	
	
	/**
	 * Handles noShow messages; imgi is the index as a decimal string and picks both the cell in
	 * the list's first child and its loading indicator.
	 */
	public void noShow(String imgi){
		ImageView realLogo = (ImageView) mylistview.getChildAt(0).findViewById(
				mericos[Integer.parseInt(imgi)]);
		realLogo.setImageResource(com.wellario.dymoney.R.drawable.nologo);
		realLogo.setVisibility(View.VISIBLE);
		getView().findViewById(meriloading[Integer.parseInt(imgi)]).setVisibility(View.GONE);
		
		
	}
	// Loads each logo in the background and hands it to showlogo on the UI thread
	public void setMerMemoLogo(String width){
		String shlogo= (String)parent.curfamilys.get("shLogo");		
		String merMemo= (String)parent.curfamilys.get("merMemo");
		// Shop logo first, then merMemo entries: shLogo "a.png" and merMemo "b.png,c.png" give
		// indices 0, 1, 2. A null field becomes the text "null", which the check below treats as
		// missing; trailing empty pieces are dropped by split.
		String [] url= (shlogo+","+merMemo).split(",");
 
		for(int i=0;i<url.length;i++){
			
			// "0", empty and "null" all mean no logo for this index.
			if(url[i]==null||url[i].equals("0")||url[i].equals("")||url[i].equals("null")){
				MessageBus.getInstance().post(10, "noShow", String.valueOf(i));
				continue;
			} 
			// The last path segment names the cached file under filepath_png; "a/b/logo.png" gives
			// "logo.png".
			String name_temp = url[i].substring(url[i].lastIndexOf("/") + 1);
			
		 try {
				Bitmap bitmap = parent.CheckAndDownloadDiskImage(bitmapCache,
						parent.filepath_png + name_temp, url[i],
						"0", Integer.parseInt(width));
				Thread.currentThread().sleep(10);
				// showlogo is named only as a string here, so renaming that method breaks this
				// call without a compile error.
				parent.runOnUiThread(new DelayedMethodRunnable(this,
						"showlogo", i, bitmap));
			} catch (Exception e) {
				// On any failure this index shows the no-logo picture.
				MessageBus.getInstance().post(10, "noShow", String.valueOf(i));
				continue;
			}
			 
			
		}
		 
			
	}
	
	
	/**
	 * A null bitmap falls back to the nologo picture; either way the cell becomes visible and its
	 * loading indicator is hidden. Any exception, such as the list having no child yet, is
	 * ignored.
	 */
	public void showlogo(int i,Bitmap bitmap){
		try{
			 
		
			ImageView realLogo = (ImageView) mylistview.getChildAt(0).findViewById(
					mericos[i]);
			
			if(bitmap!=null){
				realLogo.setImageBitmap(bitmap);
				realLogo.setVisibility(View.VISIBLE);
				
			}else{
				realLogo.setImageResource(com.wellario.dymoney.R.drawable.nologo);
				realLogo.setVisibility(View.VISIBLE);
			} 
			
			getView().findViewById(meriloading[i]).setVisibility(View.GONE);
		}catch(Exception e){
			 
		}
	}
	public String showBottomMenu(){
		return showBottom;
	}
 
}
