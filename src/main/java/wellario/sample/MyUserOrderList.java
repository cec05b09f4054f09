/*
 * Shows the signed-in user's orders as a list, either product orders (hpdtType "1") or Quan orders
 * ("2"). From a row the user can open the order's detail, open a web page for orders in state "3",
 * or confirm a Quan order through a dialog. getInitHuanOrderList fills the shared parent.datalist
 * from the server in a background task, and then initListView or nodata shows the result. Rows are
 * filled by setOrderItemContent or setQuanItemContent, which showOrdContent also calls. Images
 * load in later tasks that fill bitmapCache, and then showbitmap1 or showbitmap2 updates the
 * matching row if it is still on screen.
 */
package wellario.sample;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.List;
import java.util.Map;
import java.util.Random;

import wellario.bus.MessageBus;
import wellario.common.ApiException;
import wellario.common.BitmapUtils;
import wellario.mydb.RequestParams;
import wellario.myelement.DetailRowHolder;
import wellario.myelement.ImageTextHolder;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ImageTouchListener;
import wellario.myevent.ListScrollListener;
import wellario.mydialog.MyToast;
import wellario.mytask.MyRequestServerFragment;

public class MyUserOrderList extends MyFragmentBase {
    
    /**
     * Rebuilt on every initListView call and bound to mylistview.
     */
    private OrderListAdapter2 swork;
    
    /**
     * Returned by getMyName and passed to showNextFragment when opening an order's detail.
     */
    public String myname="userorderlist";
    
    private ListView mylistview;
    /**
     * Page number sent with each list request; updatemylistviewContent also uses it to pick the
     * scroll target. It starts at 1.
     */
    int page=1;
    
    /**
     * Selects the list kind: "1" loads /getUserOrderList and fills DetailRowHolder rows, "2" loads
     * /getUserQuanOrderList and fills ImageTextHolder rows.
     */
    String hpdtType="1";
    
    private ArrayAdapter mAdapter;

    private ListScrollListener scrollListener;

    /**
     * Holds the loading task started on first creation; once set, onActivityCreated rebuilds the
     * list from parent.datalist instead of asking the server again.
     */
    MyRequestServerFragment myr=null;

    
    public MyUserOrderList() {


    }

    /**
     * Creates the request params and adds the security code before starting the task. doingQueRen
     * reads the same params back through getParams, so this step has to come first. listIndex is
     * the row's position in datalist.
     */
    public void doQueRen(String ordCode,String listIndex){
        hideAlert("w");
        Map form=RequestParams.getInstance().createParams();
        form.put("h_ordCode",ordCode);
        parent.getSecCode(form);
        MySynTaskRequestFregment(parent, this, true,
                "正在确认", "doingQueRen", listIndex);
    }

    /**
     * Same steps as doQueRen, but the task runs doingUseQuan; the dialog built by useQuanOK starts
     * it.
     */
    public void doUseQuan(String ordCode,String listIndex){
        hideAlert("w");
        Map form=RequestParams.getInstance().createParams();
        form.put("h_ordCode",ordCode);
        parent.getSecCode(form);
        MySynTaskRequestFregment(parent, this, true,
                "正在确认", "doingUseQuan", listIndex);
    }

    /**
     * Runs as the task started by doQueRen. After the server accepts the request, the row at
     * listIndex is marked state "6" locally, and the visible rows are redrawn without reloading
     * the page.
     */
    public void doingQueRen(String listIndex){
        try {
            Map form2=RequestParams.getInstance().getParams();
            // If the server rejects the request, the ApiException skips the local state change
            // below, so the row keeps its old state.
            parent.myRequestServerPost(form2, "/updateUserShouHuo", null,"0");

            // The index arrives as text and is parsed here; it still points at the tapped order
            // only if parent.datalist has not been reloaded since the tap.
            int ix=Integer.parseInt(listIndex);
            Map detail=(Map) parent.datalist.get(ix);
            detail.put("h_ordState","6");
            parent.datalist.set(ix, detail);

            // Redraws only the rows on screen, so the row's subtitle changes to the state "6"
            // label without a reload.
            MessageBus.getInstance().post(5, "showOrdContent","w");

            MessageBus.getInstance().post(5, "jiaoyisuccess","w");
        } catch (ApiException e) {
            MessageBus.getInstance().post(5, "showEasyMessageAlert","0", e.message);
        } catch (Exception e){
            MessageBus.getInstance().post(5, "showEasyMessageAlert","0", "系统正在维护中，请稍后");
        }
    }

    /**
     * Same steps as doingQueRen, including the /updateUserShouHuo endpoint and state "6"; only the
     * starting method differs.
     */
    public void doingUseQuan(String listIndex){
        try {
            Map form2=RequestParams.getInstance().getParams();
            parent.myRequestServerPost(form2, "/updateUserShouHuo", null,"0");

            int ix=Integer.parseInt(listIndex);
            Map detail=(Map) parent.datalist.get(ix);
            detail.put("h_ordState","6");
            parent.datalist.set(ix, detail);

            MessageBus.getInstance().post(5, "showOrdContent","w");

            MessageBus.getInstance().post(5, "jiaoyisuccess","w");
        } catch (ApiException e) {
            MessageBus.getInstance().post(5, "showEasyMessageAlert","0", e.message);
        } catch (Exception e){
            MessageBus.getInstance().post(5, "showEasyMessageAlert","0", "系统正在维护中，请稍后");
        }
    }

    /**
     * Loads the cover image of the product order at row msg from hpdtBgImg, at a size of
     * dip2px(90), under the cache key h_ordId+"_ord".
     */
    public void findDiskOrNetImg(String msg){
        int index=Integer.parseInt(msg);
        Map map=(Map) parent.datalist.get(index);
        if(map!=null){
            String h_ordId=(String) map.get("h_ordId");
            String url=(String) map.get("hpdtBgImg");
            // Example: for a url ending "/img/a.png", the file name is "a.png". With no slash,
            // lastIndexOf gives -1 and the whole url becomes the file name.
            int bgix=url.lastIndexOf("/");
            //获取文件名称
            String filename=url.substring(bgix+1);
            try{
                parent.CheckAndDownloadDiskImage_small(this.bitmapCache,
                        this.parent.filepath_png+filename,(String) map.get("hpdtBgImg"), h_ordId+"_ord",
                        this.parent.dip2px(90));
                // showbitmap1 looks up the same key; if the cache lacks it, the row shows
                // errorimg.
                MessageBus.getInstance().post(30,"showbitmap1",h_ordId+"_ord",msg+"");
            }catch(Exception e){
                ;
            }
        }
    }

    /**
     * Loads one Quan-row image from url under key, at the width parsed from its string, then asks
     * showbitmap2 to draw it on row msg.
     */
    public void findMerNetImg(String key,String msg,String url,String width){
        int bgix=url.lastIndexOf("/");
        String filename=url.substring(bgix+1);
        try{
            parent.CheckAndDownloadDiskImage(this.bitmapCache, this.parent.filepath_png+filename,url, key,Integer.parseInt(width));
            MessageBus.getInstance().post(35, "showbitmap2",key,msg);
        }catch(Exception e){
            ;
        }
    }

    /**
     * Runs in the background task started by onActivityCreated. It builds the paged request from
     * page, userId, hpdtType and parent.appNum1, then replaces parent.datalist with the server's
     * list.
     */
    public void getInitHuanOrderList(String message){
        try {
            
            Map form1=RequestParams.getInstance().createParams();
            
            form1.put("page", String.valueOf(page));
            form1.put("userId", parent.users.get("userId"));
            form1.put("hpdtType", hpdtType);
            form1.put("pageNum", String.valueOf(parent.appNum1));
            //获取安全码
            parent.getSecCode(form1);
            
            this.clearListMemory();

            this.clearImgMemory();

            // Any other hpdtType sends no request and keeps whatever parent.datalist already held.
            if(hpdtType.equals("1")){
                parent.datalist= (List) parent.myRequestServerPost(form1, "/getUserOrderList", null,"1");
            }else if(hpdtType.equals("2")){
                parent.datalist= (List) parent.myRequestServerPost(form1, "/getUserQuanOrderList", null,"1");
            }

            
            //先显示列表,图片稍后显示
            if(parent.datalist.size()>0){
                // An empty list shows the nodata view instead of an empty ListView. Images are not
                // fetched here; rows request them when drawn.
                MessageBus.getInstance().post(5, "initListView","w");
            }else{
                MessageBus.getInstance().post(5, "nodata","w");
            }
        } catch (ApiException e) {
            MessageBus.getInstance().post(5, "showEasyMessageAlert","0", e.message);
        } catch (Exception e){
            MessageBus.getInstance().post(5, "showEasyMessageAlert","0", "系统正在维护中，请稍后");
        }

    }
    
    @Override
    public String getMyName(){
        return this.myname;
    }
    
    @Override
    public void hideAlert(String msg){
        super.hideAlert(msg);
    }
    
    /**
     * Shows the list and hides the nodata and nowifi views. The scroll listener is set up to call
     * showviewdata.
     */
    public void initListView(String msg){
        
        swork=new OrderListAdapter2(this);
        
        
        mylistview =(ListView) getView().findViewById(R.id.list_listInfo);
        mylistview.setAdapter(this.swork);
        
        
        getView().findViewById(R.id.nodata).setVisibility(View.GONE);
        
        getView().findViewById(R.id.nowifi).setVisibility(View.GONE);
        
        getView().findViewById(R.id.list_listInfo).setVisibility(View.VISIBLE);

        scrollListener=new ListScrollListener(this,"showviewdata");
        mylistview.setOnScrollListener(this.scrollListener);


    }
    
    /**
     * Stores the row's child views in the holder so later fills, by setOrderItemContent, need no
     * view lookups.
     */
    public void initOrderHolder(DetailRowHolder holder,View vv){
        holder.icon = (ImageView) vv.findViewById(R.id.icon);
        holder.progressBar = (ProgressBar) vv.findViewById(R.id.progress_bar);
        holder.priceView = (TextView) vv.findViewById(R.id.price);
        holder.subtitleView = (TextView) vv.findViewById(R.id.subtitle);
        holder.infoView = (TextView) vv.findViewById(R.id.info);

        holder.countView = (TextView) vv.findViewById(R.id.count);
        holder.actionLayout = (RelativeLayout) vv.findViewById(R.id.action_layout);
        holder.statusView = (TextView) vv.findViewById(R.id.status);

        holder.timeView = (TextView) vv.findViewById(R.id.time);
        holder.titleView = (TextView) vv.findViewById(R.id.title);
        holder.footerLayout = (RelativeLayout) vv.findViewById(R.id.footer_layout);
        
    }
    
    /**
     * Same for the Quan row layout, whose fields setQuanItemContent reads.
     */
    @Override
    public void initQuanHolder(ImageTextHolder holder,View vv){
        holder.icon = (ImageView) vv.findViewById(R.id.quan_icon);
        holder.extraLayout = (LinearLayout) vv.findViewById(R.id.extra_layout);
        holder.subtitleView = (TextView) vv.findViewById(R.id.quan_subtitle);
        holder.titleView = (TextView) vv.findViewById(R.id.quan_title);
        holder.valueView = (TextView) vv.findViewById(R.id.value);
        
        holder.badge = (ImageView) vv.findViewById(R.id.badge);
        holder.noteView = (TextView) vv.findViewById(R.id.note);
        holder.timeView = (TextView) vv.findViewById(R.id.quan_time);
    }
    
    /**
     * Shown after doingQueRen or doingUseQuan has been accepted by the server and the row updated.
     */
    public void jiaoyisuccess(String msg){
        MyToast.getInstance().myshow(parent, "交易成功", Toast.LENGTH_LONG);
    }
    /**
     * Copies the order fields of row listIndex into a new userOrderInfo1 held in parent.myact,
     * then moves to the next fragment. Values are cast to String, so any non-String value throws
     * ClassCastException.
     */
    public void lookOrderPdtData(String listIndex){
        int index=Integer.parseInt(listIndex);
        Map map=(Map) parent.datalist.get(index);
        parent.myact=new userOrderInfo1();
        ((userOrderInfo1)parent.myact).h_ordCode=(String) map.get("h_ordCode");
        ((userOrderInfo1)parent.myact).h_ordState=(String) map.get("h_ordState");
        ((userOrderInfo1)parent.myact).hpdtId=(String) map.get("hpdtId");
        ((userOrderInfo1)parent.myact).hpdtName=(String) map.get("hpdtName");
        ((userOrderInfo1)parent.myact).hpdtPrice=(String) map.get("hpdtPrice");
        ((userOrderInfo1)parent.myact).hpdtBgImg=(String) map.get("hpdtBgImg");
        ((userOrderInfo1)parent.myact).hpdtImgs=(String) map.get("hpdtImgs");
        ((userOrderInfo1)parent.myact).hpdtCoins=(String) map.get("hpdtCoins");
        ((userOrderInfo1)parent.myact).hpdtMemo=(String) map.get("hpdtMemo");
        ((userOrderInfo1)parent.myact).listIndex=listIndex;

        ((userOrderInfo1)parent.myact).v_username=(String) map.get("adUserName");
        ((userOrderInfo1)parent.myact).v_address=(String) map.get("adAddress");
        ((userOrderInfo1)parent.myact).v_phone=(String) map.get("adUserPhone");
        ((userOrderInfo1)parent.myact).v_memo=(String) map.get("adMemo");
        ((userOrderInfo1)parent.myact).moneyPercent=(String) map.get("moneyPercent");

        //界面跳转
        parent.showNextFragment(this.getMyName());
    }
    /**
     * Same hand-off for a Quan order into userOrderInfo2. familys is read with toString, so a row
     * without that key throws NullPointerException.
     */
    public void lookOrderQuanData(String listIndex){
        int index=Integer.parseInt(listIndex);
        Map map=(Map) parent.datalist.get(index);
        parent.myact=new userOrderInfo2();
        ((userOrderInfo2)parent.myact).h_ordCode=(String) map.get("h_ordCode");
        ((userOrderInfo2)parent.myact).h_ordState=(String) map.get("h_ordState");
        ((userOrderInfo2)parent.myact).hpdtId=(String) map.get("hpdtId");
        ((userOrderInfo2)parent.myact).hpdtName=(String) map.get("hpdtName");
        ((userOrderInfo2)parent.myact).hpdtPrice=(String) map.get("hpdtPrice");
        ((userOrderInfo2)parent.myact).hpdtBgImg=(String) map.get("hpdtBgImg");
        ((userOrderInfo2)parent.myact).hpdtImgs=(String) map.get("hpdtImgs");
        ((userOrderInfo2)parent.myact).hpdtCoins=(String) map.get("hpdtCoins");
        ((userOrderInfo2)parent.myact).hpdtMemo=(String) map.get("hpdtMemo");
        ((userOrderInfo2)parent.myact).listIndex=listIndex;
        ((userOrderInfo2)parent.myact).familyStr=map.get("familys").toString();
        //界面跳转
        parent.showNextFragment(this.getMyName());
    }

    /**
     * Opens findAppWLData for order code msg through an ACTION_VIEW intent, rotating over the
     * comma-separated base urls in wl_http_url.
     */
    public void lookWLData(String msg){

        String[] urls=getString(R.string.wl_http_url).split(",");
        // Round robin: with three urls and parent.seq at 4, seq becomes 5 and 5 % 3 = 2 selects
        // the third url.
        parent.seq=parent.seq+1;
        String url=urls[parent.seq%urls.length];
        Uri uri = Uri.parse(url+"/myphone/findAppWLData?ordCode="+msg);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        parent.gotoactivity(intent, null, 198);
    }
    
    /**
     * Leaves only the nodata view visible.
     */
    public void nodata(String msg){
        getView().findViewById(R.id.nodata).setVisibility(View.VISIBLE);
        
        getView().findViewById(R.id.nowifi).setVisibility(View.GONE);
        
        getView().findViewById(R.id.list_listInfo).setVisibility(View.GONE);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // First creation starts loading with a busy message. When myr is already set, as when the
        // view is created again, the list is rebuilt from the data already in parent.datalist.
        if(this.myr==null){
            myr=MySynTaskRequestFregment(parent, this, true,
                    "正在读取数据，请稍后", "getInitHuanOrderList", "w");
        }else{
            this.initListView("w");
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
        View view = inflater.inflate(R.layout.fragment_userorderlist, container,
                false);
        return view;
    }
    
    /**
     * Releases list and child memory before the base class detaches.
     */
    @Override
    public void onDetach() {
        this.clearListMemory();
        this.clearChildMemory();
        super.onDetach();
    }

    /**
     * Fills one product-order row from parent.datalist at pos with its image, date, name, cost,
     * count, status and touch handlers.
     */
    public void setOrderItemContent(DetailRowHolder holder,int pos){
           String p=String.valueOf(pos);
           Map map=(Map) parent.datalist.get(pos);
           if(map!=null){
               String h_ordId=(String) map.get("h_ordId");//订单主键
               if(map.get("hpdtType").toString().equals("1")){
                   //是否存在缓存
                   if(this.bitmapCache.containsKey(h_ordId+"_ord")){
                       holder.icon.setVisibility(View.VISIBLE);
                       holder.icon.setImageBitmap((Bitmap)this.bitmapCache.get(h_ordId+"_ord"));
                       holder.progressBar.setVisibility(View.GONE);
                   }else{
                       //获取背景图片
                       this.MySynTaskRequestFregment(parent,this, false,
                               null, "findDiskOrNetImg", String.valueOf(pos));

                       holder.icon.setVisibility(View.GONE);
                       holder.progressBar.setVisibility(View.VISIBLE);
                   }
               }else if(map.get("hpdtType").toString().equals("2")){
                   // Rows of type "2" use the bundled quan drawable scaled to a 90dp height. The
                   // price is shown as a whole number: "19.9" becomes 19, so "19元".
                   holder.icon.setScaleType(ImageView.ScaleType.MATRIX);
                   holder.icon.setImageBitmap(BitmapUtils.decodeResourceScaled(parent,
                           parent.dip2px(90), R.drawable.quan, "height"));

                   holder.icon.setVisibility(View.VISIBLE);
                   holder.progressBar.setVisibility(View.GONE);
                   holder.timeView.setText(String.valueOf(new Float((String)map.get("hpdtPrice")).intValue())+"元");
                   holder.timeView.setVisibility(View.VISIBLE);

               }

               holder.titleView.setText((String)map.get("h_ordLastTime"));
               
               holder.priceView.setText((String)map.get("hpdtName"));
               
               // Cost text is h_ordCoins, plus the full moneyPercent text when its integer part is
               // not zero. For example, "0.5" gives 0 and adds nothing, while "12.5" gives 12 and
               // appends "+12.5元".
               String cCode=((String)map.get("h_ordCoins"))+"金币";
               if(new Float(map.get("moneyPercent").toString()).intValue()!=0){
                   cCode=cCode+"+"+map.get("moneyPercent").toString()+"元";
               }

               holder.infoView.setText(cCode);
               
               holder.countView.setText("X"+(String)map.get("h_pdtNum"));
               
               // The footer is hidden first because row views are reused; only state "3" shows it
               // again, with a handler calling lookWLData. States other than 2, 3 and 6 keep the
               // subtitle text the reused view already had.
               holder.footerLayout.setVisibility(View.GONE);
               if(map.get("h_ordState").toString().equals("2")){
                   holder.subtitleView.setText("已下单");
               }else if(map.get("h_ordState").toString().equals("3")){
                   holder.subtitleView.setText("已发货");
                   holder.footerLayout.setVisibility(View.VISIBLE);
                   ImageTouchListener swox=new ImageTouchListener(this,listjiao7);
                   swox.setEvent("lookWLData", map.get("h_ordCode").toString());
                   holder.footerLayout.setOnTouchListener(swox);
               }else if(map.get("h_ordState").toString().equals("6")){
                   holder.subtitleView.setText("交易完成");
               }
               // Each drawn row gets a new handler that opens lookOrderPdtData with the row index
               // as text.
               holder.actionLayout.setVisibility(View.VISIBLE);
               ImageTouchListener swo=new ImageTouchListener(this,listjiao7);
               swo.setEvent("lookOrderPdtData", p);
               holder.actionLayout.setOnTouchListener(swo);
           }
       }

    /**
     * Fills one Quan row with a random merchant image, the badge, names, distance, price and used
     * label. Any exception ends the fill silently and leaves the rest of the row as it was.
     */
    public void setQuanItemContent(ImageTextHolder holder,int pos){
           try{
           Map map=(Map) parent.datalist.get(pos);
           String h_ordCode=(String) map.get("h_ordCode");
           if(map!=null){
               //随机获取一个图片
               String quanmerimgs = map.get("merMemo").toString();
               // merMemo is a comma-separated image list. Empty, "null" and "0" mean no image, and
               // then the icon is left untouched.
               if(quanmerimgs!=null&&!quanmerimgs.equals("")&&!quanmerimgs.equals("null")&&!quanmerimgs.equals("0")){
                   String[] imgs=quanmerimgs.split(",");
                   // Random pick: for "a.png,0,c.png", drawing index 1 finds "0" and falls back to
                   // index 0. The index is part of the key, so each image is cached once per order
                   // code.
                   int pick = new Random().nextInt(imgs.length);
                   if(imgs[pick].equals("0")){
                       pick=0;
                   }
                   String key=h_ordCode+"_random_"+pick;
                   //是否存在缓存
                   if(this.bitmapCache.containsKey(key)){
                       holder.icon.setVisibility(View.VISIBLE);
                       holder.icon.setImageBitmap((Bitmap)this.bitmapCache.get(key));
                   }else{
                       //获取随机图片
                       this.MySynTaskRequestFregment(parent,this, false,
                               null, "findMerNetImg",key,String.valueOf(pos),imgs[pick],String.valueOf(parent.dip2px(80)));

                       // The icon stays hidden until showbitmap2 sets it.
                       holder.icon.setVisibility(View.GONE);
                   }
               }
               holder.badge.setImageBitmap(BitmapUtils.decodeResourceScaled(parent,
                       parent.dip2px(55), R.drawable.quan_circle, "width"));

               holder.titleView.setText((String)map.get("name"));

               holder.valueView.setText((String)map.get("hpdtName"));

               // Distance shows only when both of the user's coordinates are nonzero; pointx and
               // pointy are parsed as floats.
               if(parent.locxxx!=0d&&parent.locyyy!=0d){
                   LatLng locPoint=new LatLng(parent.locxxx,parent.locyyy);
                   LatLng myPoint=new LatLng(new Float((String) map.get("pointx")).floatValue(),new Float((String) map.get("pointy")).floatValue());
                   // calculateLineDistance returns metres, and the fraction is dropped, so 123.7
                   // is shown as "123米".
                   double distance=AMapUtils.calculateLineDistance(locPoint, myPoint);
                   holder.noteView.setText(String.valueOf(new Float(distance).intValue())+"米");
               }else{
                   holder.noteView.setText(String.valueOf("未知"));
               }

               holder.subtitleView.setText(String.valueOf(new Float(map.get("hpdtPrice").toString()).intValue()) +"元");

               // Only state "5" gets the unused label; every other state shows the used label.
               if(map.get("h_ordState").toString().equals("5")){
                   holder.timeView.setText("未使用");
               }else{
                   holder.timeView.setText("已使用");
               }

               // The handler opens lookOrderQuanData with the row index.
               GestureTouchListener swox=new GestureTouchListener(this);
               swox.setEvent("lookOrderQuanData", String.valueOf(pos));
               holder.extraLayout.setOnTouchListener(swox);

           }
           }catch(Exception e){
               ;
           }
    }

    @Override
    public String showBottomMenu(){
        return "1";
    }

    /**
     * Redraws the rows on screen from parent.datalist, using the holder kept as each child view's
     * tag. The child index is the position minus the first visible one: with rows 10 to 14
     * visible, row 12 is child 2.
     */
    public void showOrdContent(String msg){
        try {
            int va=mylistview.getFirstVisiblePosition();
            int vb=mylistview.getLastVisiblePosition();
            int vsize=parent.datalist.size();
            // The bounds skip negative positions and positions beyond the end of parent.datalist.
            for(int i=va;i<=vb&&i>=0&&i<vsize;i++){
                View view = mylistview.getChildAt(i-va);
                if(view!=null){
                    if(hpdtType.equals("1")){
                     DetailRowHolder holder=(DetailRowHolder)view.getTag();
                     this.setOrderItemContent(holder, i);
                    }else if(hpdtType.equals("2")){
                        ImageTextHolder holder=(ImageTextHolder)view.getTag();
                        this.setQuanItemContent(holder, i);
                    }
                }
            }
        }catch(Exception e){
            ;
        }
    }

    /**
     * Sets the loaded cover on row msg only while that row is on screen and its spinner is
     * showing, so a late result does not replace an image already shown. A row scrolled away makes
     * getChildAt return null, and the exception is swallowed.
     */
    public void showbitmap1(String key,String msg){
        try{
            DetailRowHolder holder=(DetailRowHolder)mylistview.getChildAt(Integer.parseInt(msg)-mylistview.getFirstVisiblePosition()).getTag();
            ProgressBar pb=holder.progressBar;
            ImageView iv=holder.icon;
            if(pb.getVisibility()==View.VISIBLE){
                pb.setVisibility(View.GONE);

                if(bitmapCache.get(key)!=null){
                    iv.setImageBitmap((Bitmap)bitmapCache.get(key));
                }else{
                    iv.setImageResource(R.drawable.errorimg);
                }
                iv.setVisibility(View.VISIBLE);
            }
        }catch(Exception e){
            ;
        }
    }
    /**
     * Unlike showbitmap1 there is no spinner check, so the icon is set whenever the row is on
     * screen.
     */
    public void showbitmap2(String key,String msg){
        try{
            ImageTextHolder holder=(ImageTextHolder)mylistview.getChildAt(Integer.parseInt(msg)-mylistview.getFirstVisiblePosition()).getTag();
            ImageView iv=holder.icon;
            if (bitmapCache.get(key) != null) {
                iv.setImageBitmap((Bitmap)bitmapCache.get(key));
            } else {
                iv.setImageResource(R.drawable.errorimg);
            }
            iv.setVisibility(View.VISIBLE);
        }catch(Exception e){
            ;
        }
    }
    /**
     * Passes the range to clearRangData with key field h_ordId and suffix _ord, the same key shape
     * findDiskOrNetImg uses.
     */
    public void showviewdata(String start,String end){
        this.clearRangData(start,end,"h_ordId","_ord");
    }

    /**
     * Scrolls to the first row of the current page and redraws. For example, page 3 with appNum1
     * at 20 selects (3-1)*20+1 = 41.
     */
    public void updatemylistviewContent(String msg){
        try {
            if(page<=1){
                mylistview.setSelection(0);
            }else{
                    mylistview.setSelection((page-1)*parent.appNum1+1);
            }
        showOrdContent("w");

        }catch(Exception e){
            ;
        }
    }

    /**
     * Builds the confirmation dialog. Touching dialog_delete runs doUseQuan for the order code and
     * row, and cancel goes to hideAlert.
     */
    public void useQuanOK(String ordCode,String listIndex,String message){
        LayoutInflater factory = LayoutInflater.from(parent);
        // 引入窗口配置文件
        View view = factory.inflate(R.layout.select_account, null);
        GestureTouchListener swox=new GestureTouchListener(this);
        // The order code and row index travel with the touch handler, so the dialog keeps no other
        // state.
        swox.setEvent("doUseQuan", ordCode, listIndex);
        RelativeLayout view0=((RelativeLayout)view.findViewById(R.id.dialog_delete));
        view0.setOnTouchListener(swox);
        TextView text=((TextView)view.findViewById(R.id.message));
        text.setText("确定使用此优惠券");
        this.setCommonCancelOpt(view,"hideAlert",R.id.cancel,"w");

        // The cancel handler set above closes the same alert through hideAlert.
        showMessageAlert(view,"0");
    }
}
