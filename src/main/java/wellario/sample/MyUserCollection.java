/*
 * Shows the user's collected items as one list with three tabs (ads, products and merchants), all
 * fetched in a single server call. onActivityCreated wires the tab listeners and either starts
 * getInitCollectList through MySynTaskRequestFregment or rebinds rows already held. The three
 * parsed lists are kept in loc_adv_list, loc_hpdt_list and loc_mer_list, and a tab switch points
 * the shared parent.datalist at one of them, so the adapter, row binders, image loader and delete
 * handlers all index into whichever list is current. Row images come from bitmapCache by key; a
 * miss runs findDiskOrNetImg, which posts showbitmap1 to fill the visible row. Deletes ask for
 * confirmation, post to the server, remove the row and its cached image, and then redraw.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import wellario.bus.MessageBus;
import wellario.common.ApiException;
import wellario.common.BitmapUtils;
import wellario.mydb.RequestParams;
import wellario.myelement.ProgressRowHolder;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ImageTouchListener;
import wellario.myevent.ListScrollListener;
import wellario.mytask.MyRequestServerFragment;

public class MyUserCollection extends MyFragmentBase {
    /**
     * Returned by getMyName and passed to showNextFragment and showNextFragment2 whenever a detail
     * screen is opened from a row.
     */
    public String myname="usercollection";
    /**
     * Starts at "0", so showAdvList does nothing until another tab has been chosen.
     * showObjContent, showviewdata and initHongLine branch on this value, and a value outside "0"
     * to "2" makes them bind, clear or highlight nothing.
     */
    public String showType="0"; //0,广告,1商品,2商家

    private ListView mylistview;
    /**
     * Only read in this class, so requests ask for the page it holds and updatemylistviewContent
     * takes its first branch while it stays at 1.
     */
    int page=1;

    /**
     * Created in initListView; showObjContent calls notifyDataSetChanged on it, so the list must
     * be set up before any tab switch or delete redraw.
     */
    private CollectionAdapter swork;

    private ListScrollListener scrollListener;
    /**
     * Task handle from the first load; while it is null, onActivityCreated always starts a new
     * request instead of rebinding.
     */
    MyRequestServerFragment myr=null;

    /**
     * Each tab gets its own GestureTouchListener that names the matching switch method; the "w"
     * tag is passed through, and the switch methods ignore it.
     */
    public void setCollectionLayout(){
        GestureTouchListener mouseOverListener1=new GestureTouchListener(this);
        mouseOverListener1.setEvent("showAdvList","w");
        getView().findViewById(R.id.activity_collection_tab_adv).setOnTouchListener(mouseOverListener1);

        GestureTouchListener mouseOverListener2=new GestureTouchListener(this);
        mouseOverListener2.setEvent("showHpdtList","w");
        getView().findViewById(R.id.activity_collection_tab_hpdt).setOnTouchListener(mouseOverListener2);

        GestureTouchListener mouseOverListener3=new GestureTouchListener(this);
        mouseOverListener3.setEvent("showMerList","w");
        getView().findViewById(R.id.activity_collection_tab_mer).setOnTouchListener(mouseOverListener3);
    }

    /**
     * Fills a holder with the six views of a row layout. Every row binder and showbitmap1 read
     * these fields, so the row layout must contain all six ids.
     */
    public void initObjHolder(ProgressRowHolder holder,View rowView){
        holder.icon = (ImageView) rowView.findViewById(R.id.activity_progress_adapter_icon);
        holder.progressBar = (ProgressBar) rowView.findViewById(R.id.activity_progress_adapter_pull);
        holder.titleView = (TextView) rowView.findViewById(R.id.activity_progress_adapter_title);
        holder.subtitleView = (TextView) rowView.findViewById(R.id.activity_progress_adapter_desc);
        holder.rowLayout = (RelativeLayout) rowView.findViewById(R.id.activity_progress_adapter_row_layout);
        holder.valueView = (TextView) rowView.findViewById(R.id.activity_progress_adapter_value);
    }
    @Override
    public String getMyName(){
        return this.myname;
    }
    /**
     * Builds the request from a fresh RequestParams map holding the page, the page size from
     * parent.appNum1, the user id and the code added by getSecCode. List and image memory are
     * cleared before the post. An ApiException shows its own message; any other failure shows the
     * generic maintenance alert.
     */
    public void getInitCollectList(String tag){
        try {
            Map<String,String> aparams= RequestParams.getInstance().createParams();
            aparams.put("page", String.valueOf(page));
            aparams.put("pageNum", String.valueOf(parent.appNum1));
            aparams.put("userId", parent.users.get("userId").toString());
            parent.getSecCode(aparams);
            clearListMemory();
            clearImgMemory();
            // The response map holds JSON array strings under advlist, pdtlist and merlist, and
            // each one is parsed into a list with one map per row. A missing key makes toString
            // throw, so the call ends in the generic alert rather than an empty list.
            Map<String,Object> r=(Map<String,Object>)parent.myRequestServerPost(aparams,"/find_adv_collection",null,"0");
            loc_adv_list= JSON.parseArray(r.get("advlist").toString(),Map.class);
            loc_hpdt_list= JSON.parseArray(r.get("pdtlist").toString(),Map.class);
            loc_mer_list= JSON.parseArray(r.get("merlist").toString(),Map.class);
            // Only the ad list is bound at first, which matches the default showType of "0".
            parent.datalist=loc_adv_list;
            // The empty view is shown only when all three lists are empty. The list view is set up
            // either way, for the tabs to rebind.
            if(loc_adv_list.size()<=0&&loc_hpdt_list.size()<=0&&loc_mer_list.size()<=0){
                MessageBus.getInstance().post(5,"initListView","w");
                MessageBus.getInstance().post(5,"nodata","w");
            }else{
                MessageBus.getInstance().post(5,"initListView","w");
            }
        }catch(ApiException e){
            MessageBus.getInstance().post(5,"showEasyMessageAlert","0",e.message);
        }catch(Exception e) {
            MessageBus.getInstance().post(5,"showEasyMessageAlert","0","系统正在维护中，请稍后");
        }
    }
    /**
     * Each tab switch acts only when another tab was showing. It repoints parent.datalist, moves
     * the highlight colour to this tab's underline, whites out the other two, and rebinds the
     * visible rows.
     */
    public void showAdvList(String tag){
        if(showType.equals("0")==false){
            showType="0";
            parent.datalist=loc_adv_list;
            getView().findViewById(R.id.activity_collection_tab_adv_line).setBackgroundResource(R.color.linecommonhong);
            getView().findViewById(R.id.activity_collection_tab_hpdt_line).setBackgroundResource(R.color.white);
            getView().findViewById(R.id.activity_collection_tab_mer_line).setBackgroundResource(R.color.white);
            showObjContent();
        }
    }
    /**
     * For example, tapping the product tab while showType is "0" sets it to "1" and binds
     * loc_hpdt_list. A second tap finds "1" already set and changes nothing.
     */
    public void showHpdtList(String tag){
        if(showType.equals("1")==false){
            showType="1";
            parent.datalist=loc_hpdt_list;
            getView().findViewById(R.id.activity_collection_tab_adv_line).setBackgroundResource(R.color.white);
            getView().findViewById(R.id.activity_collection_tab_hpdt_line).setBackgroundResource(R.color.linecommonhong);
            getView().findViewById(R.id.activity_collection_tab_mer_line).setBackgroundResource(R.color.white);
            showObjContent();
        }
    }
    public void showMerList(String tag){
        if(showType.equals("2")==false){
            showType="2";
            parent.datalist=loc_mer_list;
            getView().findViewById(R.id.activity_collection_tab_adv_line).setBackgroundResource(R.color.white);
            getView().findViewById(R.id.activity_collection_tab_hpdt_line).setBackgroundResource(R.color.white);
            getView().findViewById(R.id.activity_collection_tab_mer_line).setBackgroundResource(R.color.linecommonhong);
            showObjContent();
        }
    }

    /**
     * Binds row rowIndex of the current list as an ad. An icon tap passes the whole row map to
     * lookSelectAdv, and a row touch carries the index, apId and apType on to delColAdv.
     */
    public void setAdvItemContent(ProgressRowHolder holder,int rowIndex){
        Map<String,String> jb=(Map<String, String>) parent.datalist.get(rowIndex);
        if(jb!=null){
            String apType=jb.get("apType");
            String imgname=jb.get("apId");
            // The cache key is apId, apType and "_bind_adv". On a miss, the image is loaded in the
            // background and the row shows a spinner until showbitmap1 runs for this index.
            if(bitmapCache.containsKey(imgname + apType + "_bind_adv")) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageBitmap((Bitmap) bitmapCache.get(imgname + apType + "_bind_adv"));
                holder.progressBar.setVisibility(View.GONE);
            }else{
                // The arguments after the method name line up with findDiskOrNetImg's parameters
                // in order: row index, id field, URL field, key suffix and apType.
                this.MySynTaskRequestFregment(parent,this,false, null, "findDiskOrNetImg", String.valueOf(rowIndex), "apId", "advBgImg", "_bind_adv", apType);

                holder.icon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            }
            holder.titleView.setText(jb.get("advName"));
            holder.subtitleView.setText(jb.get("updateTime"));
            holder.valueView.setVisibility(View.GONE);


            GestureTouchListener mouseOverListener1=new GestureTouchListener(this);
            mouseOverListener1.setEvent("lookSelectAdv",jb);
            holder.icon.setOnTouchListener(mouseOverListener1);
            ImageTouchListener mouseOverListener2=new ImageTouchListener(this,listjiao7);
            mouseOverListener2.setEvent("delColAdv",String.valueOf(rowIndex),imgname,apType);
            holder.rowLayout.setOnTouchListener(mouseOverListener2);
        }
    }
    /**
     * Same as the ad binder, but keyed on shId with the "_merchant" suffix and no apType, so an
     * empty string is passed where apType would go.
     */
    public void setMerItemContent(ProgressRowHolder holder,int rowIndex){
        Map<String,String> jb=(Map<String, String>) parent.datalist.get(rowIndex);
        String imgname=jb.get("shId");
        if(jb!=null){
            if(bitmapCache.containsKey(imgname + "_merchant")) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageBitmap((Bitmap) bitmapCache.get(imgname + "_merchant"));
                holder.progressBar.setVisibility(View.GONE);
            }else{
                // Passing "" as apType keeps the key built in findDiskOrNetImg equal to shId plus
                // "_merchant", the key checked above.
                this.MySynTaskRequestFregment(parent,this,false, null, "findDiskOrNetImg", String.valueOf(rowIndex), "shId", "shLogo", "_merchant", "");

                holder.icon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            }
            holder.titleView.setText(jb.get("name"));
            holder.subtitleView.setText(jb.get("csTime"));
            holder.valueView.setVisibility(View.GONE);
            GestureTouchListener mouseOverListener1=new GestureTouchListener(this);
            mouseOverListener1.setEvent("lookSelectMer",jb);
            holder.icon.setOnTouchListener(mouseOverListener1);
            ImageTouchListener mouseOverListener2=new ImageTouchListener(this,listjiao7);
            mouseOverListener2.setEvent("delColMer",String.valueOf(rowIndex),imgname);
            holder.rowLayout.setOnTouchListener(mouseOverListener2);
        }
    }


    /**
     * Products come in two kinds. hpdtType "1" rows use a downloaded image and open lookSelectPdt.
     * hpdtType "2" rows show a fixed local drawable and a price, and open lookUserQuanData. For
     * any other type, only the title, subtitle and delete listener are set.
     */
    public void setHpdtItemContent(ProgressRowHolder holder,int rowIndex){
        Map<String,String> jb=(Map<String, String>) parent.datalist.get(rowIndex);
        if(jb!=null){
            String imgname=jb.get("apId");
            if(jb.get("hpdtType").toString().equals("1")){
                holder.valueView.setVisibility(View.GONE);
                if (bitmapCache.containsKey(imgname + "_bind_pdt")) {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageBitmap((Bitmap) bitmapCache.get(imgname + "_bind_pdt"));
                    holder.progressBar.setVisibility(View.GONE);
                } else {
                    this.MySynTaskRequestFregment(parent,this,false, null, "findDiskOrNetImg", String.valueOf(rowIndex), "apId", "hpdtBgImg", "_bind_pdt", "");

                    holder.icon.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                }
                GestureTouchListener mouseOverListener1 = new GestureTouchListener(this);
                mouseOverListener1.setEvent("lookSelectPdt", String.valueOf(rowIndex));
                holder.icon.setOnTouchListener(mouseOverListener1);
            }else if(jb.get("hpdtType").equals("2")){
                holder.icon.setScaleType(ImageView.ScaleType.MATRIX);
                // The local drawable is decoded and scaled by height to 80 dp in pixels, so no
                // download or cache entry is used for these rows.
                Bitmap tmp=BitmapUtils.decodeResourceScaled(parent,parent.dip2px(80),R.drawable.userquanmini,"height");
                holder.icon.setImageBitmap(tmp);
                holder.icon.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                // The price string is parsed as a float and truncated toward zero by intValue, so
                // "12.9" shows as 12 followed by the yuan suffix.
                holder.valueView.setText(String.valueOf(new Float(jb.get("hpdtPrice")).intValue())+"元");
                holder.valueView.setVisibility(View.VISIBLE);
                GestureTouchListener mouseOverListener2=new GestureTouchListener(this);
                mouseOverListener2.setEvent("lookUserQuanData",String.valueOf(rowIndex));
                holder.icon.setOnTouchListener(mouseOverListener2);
            }
            holder.titleView.setText(jb.get("hpdtName"));
            holder.subtitleView.setText(jb.get("updateTime"));


            ImageTouchListener mouseOverListener3=new ImageTouchListener(this,listjiao7);
            // apId serves both as the server id and as the cache key prefix that doingDelHpdt
            // removes.
            mouseOverListener3.setEvent("delColHpdt",String.valueOf(rowIndex),imgname);
            holder.rowLayout.setOnTouchListener(mouseOverListener3);
        }
    }
    /**
     * Copies the row's fields into a new MyUserAdvInfo held in parent.myact, then calls
     * showNextFragment with this fragment's name. Any key missing from the row leaves its field
     * null.
     */
    public void lookSelectAdv(Map<String,String> itemData){
        parent.myact=new MyUserAdvInfo();
        ((MyUserAdvInfo)parent.myact).apId=itemData.get("apId");
        ((MyUserAdvInfo)parent.myact).advBgImg=itemData.get("advBgImg");
        ((MyUserAdvInfo)parent.myact).advImgs=itemData.get("advImgs");
        ((MyUserAdvInfo)parent.myact).advName=itemData.get("advName");
        ((MyUserAdvInfo)parent.myact).advMemo=itemData.get("advMemo");
        ((MyUserAdvInfo)parent.myact).ch_price=itemData.get("ch_price");
        ((MyUserAdvInfo)parent.myact).yuan_price=itemData.get("yuan_price");
        ((MyUserAdvInfo)parent.myact).shouchang_adv=itemData.get("shouchang_adv");
        ((MyUserAdvInfo)parent.myact).xuan_type=itemData.get("xuan_type");
        ((MyUserAdvInfo)parent.myact).xuan_link=itemData.get("xuan_link");
        parent.showNextFragment(this.getMyName());

    }
    /**
     * The whole row map is handed over as parent.familys. The new MyMerchantDetail gets fromType
     * "2" and showBottom "1" before showNextFragment2 is called.
     */
    public void lookSelectMer(Map<String,String> itemData){
        parent.familys=(HashMap<String,String>)itemData;
        parent.myact=new MyMerchantDetail();
        ((MyMerchantDetail)parent.myact).fromType="2";
        ((MyMerchantDetail)parent.myact).showBottom="1";
        parent.showNextFragment2(this.getMyName());
    }
    /**
     * Receives the row index as the string set by setHpdtItemContent and reads that row from the
     * current list. listIndex keeps the same string. familyStr calls toString on the familys
     * entry, so a row without one throws a NullPointerException here.
     */
    public void lookSelectPdt(String rowIndex){
        parent.myact=new MyUserPdtInfo();
        Map<String,String> fm=(Map<String,String>)parent.datalist.get(Integer.parseInt(rowIndex));
        ((MyUserPdtInfo)parent.myact).apId=fm.get("apId");
        ((MyUserPdtInfo)parent.myact).hpdtId=fm.get("hpdtId");
        ((MyUserPdtInfo)parent.myact).hpdtName =fm.get("hpdtName");
        ((MyUserPdtInfo)parent.myact).hpdtPrice =fm.get("hpdtPrice");
        ((MyUserPdtInfo)parent.myact).hpdtBgImg =fm.get("hpdtBgImg");
        ((MyUserPdtInfo)parent.myact).hpdtImgs =fm.get("hpdtImgs");
        ((MyUserPdtInfo)parent.myact).bindNum =fm.get("bindNum");
        ((MyUserPdtInfo)parent.myact).bindCoins =fm.get("bindCoins");
        ((MyUserPdtInfo)parent.myact).hpdtCoins =fm.get("hpdtCoins");
        ((MyUserPdtInfo)parent.myact).canPdtNum =fm.get("canPdtNum");
        ((MyUserPdtInfo)parent.myact).showPdtNum =fm.get("showPdtNum");
        ((MyUserPdtInfo)parent.myact).havePdtNum =fm.get("havePdtNum");
        ((MyUserPdtInfo)parent.myact).hpdtMemo =fm.get("hpdtMemo");
        ((MyUserPdtInfo)parent.myact).shouchang_hpdt =fm.get("shouchang_hpdt");
        ((MyUserPdtInfo)parent.myact).userPerNum =fm.get("userPerNum");
        ((MyUserPdtInfo)parent.myact).wlPrice =fm.get("wlPrice");
        ((MyUserPdtInfo)parent.myact).wlAdd =fm.get("wlAdd");
        ((MyUserPdtInfo)parent.myact).moneyPercent =fm.get("moneyPercent");
        ((MyUserPdtInfo)parent.myact).listIndex =rowIndex;
        ((MyUserPdtInfo)parent.myact).is_collect ="1";
        ((MyUserPdtInfo)parent.myact).familyStr =fm.get("familys").toString();

        parent.showNextFragment(this.getMyName());

    }
    /**
     * Fills MyUserQuanInfo from the row the same way lookSelectPdt fills MyUserPdtInfo, without
     * wlPrice, wlAdd and moneyPercent. It is reached only from hpdtType "2" rows.
     */
    public void lookUserQuanData(String rowIndex){
        Map<String,String> fm=(Map<String,String>)parent.datalist.get(Integer.parseInt(rowIndex));
        parent.myact=new MyUserQuanInfo();
        ((MyUserQuanInfo)parent.myact).apId=fm.get("apId");
        ((MyUserQuanInfo)parent.myact).hpdtId=fm.get("hpdtId");
        ((MyUserQuanInfo)parent.myact).hpdtName =fm.get("hpdtName");
        ((MyUserQuanInfo)parent.myact).hpdtPrice =fm.get("hpdtPrice");
        ((MyUserQuanInfo)parent.myact).hpdtBgImg =fm.get("hpdtBgImg");
        ((MyUserQuanInfo)parent.myact).hpdtImgs =fm.get("hpdtImgs");
        ((MyUserQuanInfo)parent.myact).bindNum =fm.get("bindNum");
        ((MyUserQuanInfo)parent.myact).bindCoins =fm.get("bindCoins");
        ((MyUserQuanInfo)parent.myact).hpdtCoins =fm.get("hpdtCoins");
        ((MyUserQuanInfo)parent.myact).canPdtNum =fm.get("canPdtNum");
        ((MyUserQuanInfo)parent.myact).showPdtNum =fm.get("showPdtNum");
        ((MyUserQuanInfo)parent.myact).havePdtNum =fm.get("havePdtNum");
        ((MyUserQuanInfo)parent.myact).hpdtMemo =fm.get("hpdtMemo");
        ((MyUserQuanInfo)parent.myact).shouchang_hpdt =fm.get("shouchang_hpdt");
        ((MyUserQuanInfo)parent.myact).userPerNum =fm.get("userPerNum");
        ((MyUserQuanInfo)parent.myact).listIndex =rowIndex;
        ((MyUserQuanInfo)parent.myact).is_collect ="1";
        ((MyUserQuanInfo)parent.myact).familyStr =fm.get("familys").toString();
        parent.showNextFragment(this.getMyName());

    }
    /**
     * ListScrollListener calls this method by name with a from/to range. Each branch passes the id
     * field and key suffix that built the current tab's cache keys, so only that tab's images are
     * cleared.
     */
    public void showviewdata(String from,String to){
        if(showType.equals("0")){
            this.clearRangData_adv(from, to, "apId", "_bind_adv");
        }else if(showType.equals("1")){
            this.clearRangData(from, to, "apId", "_bind_pdt");
        }else if(showType.equals("2")){
            this.clearRangData(from, to, "shId", "_merchant");
        }
    }


    /**
     * Runs for a row whose image was not cached. The file name is the part of the URL after the
     * last "/", so ".../img/a1.png" gives "a1.png", stored under parent.filepath_png. jb is read
     * from whichever list is current when this method runs.
     */
    public void findDiskOrNetImg(String idex, String dataindex, String imgKey, String imgSuffix, String apType) {
        int rowIndex = Integer.parseInt(idex);
        Map<String, String> jb = (Map<String, String>) parent.datalist.get(rowIndex);
        if (jb != null) {
            String imgname = jb.get(dataindex);
            String tmpurl=jb.get(imgKey);
            String xfname=tmpurl.substring(tmpurl.lastIndexOf("/")+1);
            try {

                // The bitmap is stored in bitmapCache under imgname + apType + imgSuffix at a size of
                // dip2px(80). apType is "" for product and merchant rows, so the
                // key matches the one checked when the row is bound.
                parent.CheckAndDownloadDiskImage_small(bitmapCache, parent.filepath_png + xfname, jb.get(imgKey), imgname + apType + imgSuffix, parent.dip2px(80));
                // Posts the cache key and row index as strings so that showbitmap1 can find both
                // the bitmap and the row. An exception above skips this post, and the row keeps
                // its spinner.
                MessageBus.getInstance().post(30, "showbitmap1", imgname + apType + imgSuffix, idex);
            } catch (Exception e) {

            }

        }
    }
    /**
     * A null bitmap means the cache has nothing under the key, and the failed-image drawable is
     * shown. A found bitmap replaces the icon only while the spinner is still visible, so a row
     * already rebound with an image is left alone.
     */
    public void showbitmap1(String imgname,String rowIndex){
        int index=Integer.parseInt(rowIndex);
        Bitmap bp = (Bitmap) bitmapCache.get(imgname);
        try{
            // The list reuses row views, so a data index maps to the child at that index minus the
            // first visible position. A row scrolled off screen has no child, and nothing is set.
            ProgressRowHolder holder = (ProgressRowHolder) mylistview.getChildAt((index - mylistview.getFirstVisiblePosition())).getTag();
            ProgressBar progressBar = holder.progressBar;
            ImageView icon = holder.icon;
            if (bp == null) {
                progressBar.setVisibility(View.GONE);
                icon.setImageResource(R.drawable.loading_failed);
                icon.setVisibility(View.VISIBLE);
            } else {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                    icon.setImageBitmap((Bitmap) bitmapCache.get(imgname));
                    icon.setVisibility(View.VISIBLE);
                }
            }
        }catch(Exception e){

        }
    }
    /**
     * Each call creates a new adapter and rebinds the list, then shows the list and hides the
     * empty tip and loading views. The scroll listener is told to call showviewdata.
     */
    public void initListView(String tag){
        swork = new CollectionAdapter(MyUserCollection.this);
        mylistview = (ListView)getView().findViewById(R.id.activity_collection_objlist);
        mylistview.setAdapter(swork);

        getView().findViewById(R.id.activity_collection_tipsnull).setVisibility(View.GONE);
        getView().findViewById(R.id.main_loadinglayout).setVisibility(View.GONE);
        getView().findViewById(R.id.activity_collection_objlist).setVisibility(View.VISIBLE);
        scrollListener=new ListScrollListener(this,"showviewdata");
        mylistview.setOnScrollListener(scrollListener);

    }
    /**
     * With page 1 the list jumps to the top. With page 3 and appNum1 of 10, selection is
     * (3-1)*10+1 = 21. Any exception, such as the list not being set up yet, is ignored.
     */
    public void updatemylistviewContent(String tag){
        try {
            if(this.page<=1){
                mylistview.setSelection(0);
            }else{
                mylistview.setSelection((this.page-1)*parent.appNum1+1);
            }
        }catch(Exception e11){}
    }
    /**
     * After notifyDataSetChanged and the jump to the top, the visible rows are bound directly with
     * the binder for the current tab, so a tab switch or delete shows the new rows at once.
     */
    public void showObjContent(){
        swork.notifyDataSetChanged();
        mylistview.setSelection(0);
        try {
            // For example, with visible positions 0 to 5 and three rows of data, only rows 0, 1
            // and 2 are bound.
            int startIndex=mylistview.getFirstVisiblePosition();
            int lastIndex=mylistview.getLastVisiblePosition();
            int datalistsize=parent.datalist.size();
            // stops at the first position outside the data range
            for (int i = startIndex; i <= lastIndex && i>=0 && i<datalistsize; i++) {
                View itemView = mylistview.getChildAt(i - startIndex);
                if(itemView!=null){
                    if(showType.equals("0")){
                        setAdvItemContent((ProgressRowHolder) itemView.getTag(), i);
                    }else if(showType.equals("1")) {
                        setHpdtItemContent((ProgressRowHolder) itemView.getTag(), i);
                    }else if(showType.equals("2")){
                        setMerItemContent((ProgressRowHolder) itemView.getTag(), i);
                    }
                }
            }
        }catch(Exception e){}
    }

    /**
     * Shows the empty tip and hides both the loading view and the list.
     */
    public void nodata(String tag){
        getView().findViewById(R.id.activity_collection_tipsnull).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.main_loadinglayout).setVisibility(View.GONE);
        getView().findViewById(R.id.activity_collection_objlist).setVisibility(View.GONE);
    }
    /**
     * Opens a confirmation alert that names doDelColAdv and carries the same three arguments
     * forward for when the user confirms.
     */
    public void delColAdv(String index,String apId,String apType){
        this.showMessageAlert("1", "确定删除收藏广告", "doDelColAdv",index,apId,apType);
    }
    /**
     * aparams is not passed on. doingDelAdv reads request parameters back with
     * RequestParams.getParams(), so this map must be built before the task starts.
     */
    public void doDelColAdv(String index,String apId,String apType){
        this.hideAlert("w");
        Map<String, String> aparams = RequestParams.getInstance().createParams();
        aparams.put("apId", apId);
        aparams.put("userId", parent.users.get("userId").toString());
        parent.getSecCode(aparams);
        this.MySynTaskRequestFregment(parent, this, true, "正在删除收藏广告", "doingDelAdv", index, apId, apType);
    }
    public void delColHpdt(String index,String apId){
        this.showMessageAlert("1", "确定删除收藏商品", "doDelColHpdt",index,apId);
    }
    public void doDelColHpdt(String index,String apId){
        this.hideAlert("w");
        Map<String, String> aparams = RequestParams.getInstance().createParams();
        aparams.put("apId", apId);
        aparams.put("userId", parent.users.get("userId").toString());
        parent.getSecCode(aparams);
        this.MySynTaskRequestFregment(parent, this, true, "正在删除收藏商品", "doingDelHpdt", index, apId);
    }
    public void delColMer(String index,String apId){
        this.showMessageAlert("1", "确定删除收藏门店", "doDelColMer",index,apId);
    }
    public void doDelColMer(String index,String apId){
        this.hideAlert("w");
        Map<String, String> aparams = RequestParams.getInstance().createParams();
        aparams.put("shId", apId);
        aparams.put("userId", parent.users.get("userId").toString());
        parent.getSecCode(aparams);
        this.MySynTaskRequestFregment(parent, this, true, "正在删除收藏门店", "doingDelMer", index, apId);
    }

    /**
     * The endpoint depends on apType: "2" posts to /delColAdv and "3" posts to /delColAnswer. Any
     * other apType posts nothing, but the row is still removed locally.
     */
    public void doingDelAdv(String index,String apId,String apType){
        try {
            HashMap<String,String>arrrParam=RequestParams.getInstance().getParams();
            if(apType.equals("2")){
                parent.users = (HashMap<String, String>) parent.myRequestServerPost(arrrParam,"/delColAdv",null,"0");
            }else if(apType.equals("3")){
                parent.users = (HashMap<String, String>) parent.myRequestServerPost(arrrParam,"/delColAnswer",null,"0");
            }
            int position = Integer.parseInt(index);
            // parent.datalist refers to the current tab's own list object, so this removal also
            // shortens the matching loc_ list, and later tab switches see it.
            parent.datalist.remove(position);
            // The removed key is built the same way the ad binder builds it: apId, apType and
            // "_bind_adv".
            bitmapCache.remove(apId + apType + "_bind_adv");

            MessageBus.getInstance().post(5,"delsuccess","w");
        } catch (ApiException e) {
            MessageBus.getInstance().post(5,"showEasyMessageAlert","0",e.message);
        }catch(Exception e){
            MessageBus.getInstance().post(5,"showEasyMessageAlert","0","此收藏广告已删除");
        }
    }
    /**
     * Same flow as doingDelAdv, with one endpoint, and the cache key is apId plus "_bind_pdt".
     */
    public void doingDelHpdt(String index,String apId){
        try {
            HashMap<String,String>arrrParam=RequestParams.getInstance().getParams();
            parent.users = (HashMap<String, String>) parent.myRequestServerPost(arrrParam,"/delColHpdt",null,"0");
            int position = Integer.parseInt(index);
            parent.datalist.remove(position);
            bitmapCache.remove(apId + "_bind_pdt");

            MessageBus.getInstance().post(5,"delsuccess","w");

        } catch (ApiException e) {
            MessageBus.getInstance().post(5,"showEasyMessageAlert","0",e.message);
        }catch(Exception e){
            MessageBus.getInstance().post(5,"showEasyMessageAlert","0","此收藏商品已删除");
        }
    }
    /**
     * Same flow, posting the shId parameter set in doDelColMer; the cache key is shId plus
     * "_merchant".
     */
    public void doingDelMer(String index,String apId){
        try {
            HashMap<String,String>arrrParam=RequestParams.getInstance().getParams();
            parent.users = (HashMap<String, String>) parent.myRequestServerPost(arrrParam,"/delColMer",null,"0");
            int position = Integer.parseInt(index);
            parent.datalist.remove(position);
            bitmapCache.remove(apId + "_merchant");

            MessageBus.getInstance().post(5,"delsuccess","w");

        } catch (ApiException e) {
            MessageBus.getInstance().post(5,"showEasyMessageAlert","0",e.message);
        }catch(Exception e){
            MessageBus.getInstance().post(5,"showEasyMessageAlert","0","此收藏门店已删除");
        }
    }
    /**
     * Redraws the visible rows after a removal, so the rows below the deleted one shift up by one
     * index.
     */
    public void delsuccess(String tag){
        this.showObjContent();
    }
    /**
     * Colours only the current tab's underline and leaves the other two unchanged, which sets the
     * starting state before any tab switch.
     */
    public void initHongLine(String tag){
        if(this.showType.equals("0")){
            getView().findViewById(R.id.activity_collection_tab_adv_line).setBackgroundResource(R.color.linecommonhong);
        }else if(this.showType.equals("1")){
            getView().findViewById(R.id.activity_collection_tab_hpdt_line).setBackgroundResource(R.color.linecommonhong);
        }else if(this.showType.equals("2")){
            getView().findViewById(R.id.activity_collection_tab_mer_line).setBackgroundResource(R.color.linecommonhong);
        }
    }
    @Override
    public void hideAlert(String tag){
        super.hideAlert(tag);
    }
    @Override
    public String showBottomMenu(){
        return "1";
    }
    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view=inflater.inflate(R.layout.activity_collection, container,false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tab listeners and the underline need getView(), which is available by this point in the
        // fragment lifecycle.
        this.setCollectionLayout();

        this.initHongLine("w");

        // If a request was made before and parent.datalist still has rows, the list is rebound
        // from them. On the first call, or when the list is empty, a new load starts with a
        // progress message and its handle is kept in myr.
        if(myr==null||parent.datalist.size()<=0) {
            myr=this.MySynTaskRequestFregment(parent, this, true, "正在读取数据，请稍后", "getInitCollectList", "w");
        }else{
            this.initListView("w");
        }
    }
    @Override
    public void onDetach(){
        super.onDetach();
    }


}
