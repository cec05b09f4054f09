/*
 * Runs a coin-earning ad screen. On attach it checks the user's daily coin limit. It may show a
 * full-screen top image in a ViewFlipper before the ad page. It fetches pages of ads into
 * parent.datalist, orders them with RandomSortComparator and builds the page for the ad at
 * boIndex: a header, one row per image and a footer of family contacts. A category tree chooses
 * class ids that later requests send as advCls. Work starts by method name through
 * MySynTaskRequestFregment. Results come back by name through MessageBus or DelayedMethodRunnable,
 * and all state is shared through fields of parent.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import wellario.bus.MessageBus;
import wellario.common.ApiException;
import wellario.mydb.RequestParams;
import wellario.mydialog.Alerts;
import wellario.mydialog.MyToast;
import wellario.myelement.RandomSortComparator;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ImageTouchListener;
import wellario.mylist.SingleExpandClickListener;
import wellario.mylist.TreeElement;
import wellario.mytask.DelayedMethodRunnable;
import wellario.mytask.MyRequestServerFragment;

public class CoinsIndex extends MyFragmentBase {
    public String myname = "coinsindex";
    /**
     * Position in parent.datalist of the ad being shown. Every successful list load resets it to
     * 0, and onActivityCreated compares it with the list size to decide whether to fetch the next
     * page.
     */
    public int boIndex = 0;
    private View gaoview;
    /**
     * Sent as pageNum in every list request, so each server page holds up to 20 ads.
     */
    private int bo_adv_per_num = 20;
    /**
     * Static, so the page counter survives a new instance of this fragment and is shared by all of
     * them. Only the next-page requests advance it.
     */
    static public int page = 0;
    /**
     * Assigned only on the first onActivityCreated. After that, a non-null value means ads were
     * already fetched, and the screen reuses parent.datalist instead of reloading.
     */
    MyRequestServerFragment myr = null;
    View myview;
    /**
     * Rows of the ad page in order: index 0 is the header, then one row per usable image, then the
     * family footer. findMiddleImg and showFirstImage look rows up by these indexes.
     */
    List huaview = new ArrayList();
    List familylist = null;
    private AdvListAdapter swork;
    private ListView mylistview;
    /**
     * Top-image URLs split from parent.xiappng. initGaoXiaoAdv picks one entry, and setGaoXiaoPng
     * reads the same entry by index.
     */
    String[] xiaopngs;
    /**
     * Parsed from users.userColAdv in onActivityCreated. Its keys are compared with the current
     * ad's apId to tell whether the ad is already collected.
     */
    Map colAdvMap;

    @Override
    public String getMyName() {
        return myname;
    }

    @Override
    public String showBottomMenu() {
        return "0";
    }

    // 处理高效广告界面
    // 检测是否超过赚币上限
    public boolean checkLookOver() {
        // True only when both conditions hold: users.nowDay equals today's yyyy-MM-dd date, and
        // nowGetCoins has reached the limit. Example: 300 coins, no coinsLimit in ulRights and
        // today's nowDay gives true. The same count under yesterday's date gives false, because
        // the count is from an earlier day. A missing users key throws, and the caller's catch
        // absorbs it.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String nowday = sdf.format(c.getTime());
        String nowDay = parent.users.get("nowDay").toString();
        int nowGetCoins = Integer.parseInt(parent.users.get("nowGetCoins")
                .toString());
        String ulRights = parent.users.get("ulRights").toString();
        Map uulRights = JSON.parseObject(ulRights, Map.class);
        // Default daily limit. A coinsLimit entry in the ulRights JSON overrides it.
        int coinsLimit = 300;
        if (uulRights.get("coinsLimit") != null) {
            coinsLimit = Integer.parseInt(uulRights.get("coinsLimit").toString());
        }
        if (nowGetCoins >= coinsLimit && nowday.equals(nowDay)) {
            return true;
        } else {
            return false;
        }
    }

    // 处理高效广告位置
    public void initGaoXiaoAdv() {
        // An empty xiappng still splits into a one-element array. The empty-string check below
        // keeps that case from being requested.
        xiaopngs = parent.xiappng.split(",");
        gaoview = LayoutInflater.from(parent).inflate(R.layout.coinsgaoxiao,
                null);
        myview = LayoutInflater.from(parent).inflate(R.layout.coinsindexs, null);
        parent.vf = (ViewFlipper) getView().findViewById(R.id.adv_flipper);
        // gaoview is added before myview, so the flipper starts on the top-image page, and one
        // showNext reaches the ad page.
        parent.vf.addView(gaoview);
        parent.vf.addView(myview);
        Random rand = new Random();
        // Draws 0..126. Only the 11 values 67..77 load the top image, so about 11 visits in 127
        // show it; every other draw, or an empty list of top images, skips straight past it.
        int draw = rand.nextInt(127);
        if (draw >= 67 && draw <= 77 && !parent.xiappng.equals("")) {
            // Maps the draw onto the list, e.g. draw 70 with 3 images gives index 1.
            int index = draw % xiaopngs.length;
            MySynTaskRequestFregment(this.parent, this, false, null,
                    "setGaoXiaoPng", xiaopngs[index], index);
        } else {
            parent.vf.showNext();
        }
    }

    // 获取高效广告图片
    public void startzhuan(String eventArg) {
        // Sets slide animations before flipping from the top image to the ad page. A touch on the
        // image calls this, and so does showGaoPng when the image cannot be shown.
        parent.vf.setInAnimation(parent.lQuest2Animation);
        parent.vf.setOutAnimation(parent.lQuest1Animation);
        parent.vf.showNext();
    }

    /**
     * Takes the file name after the last '/', e.g. "a/b/x.png" gives "x.png", and looks for it
     * under filepath_png, downloading from url when needed. The bitmap goes to showGaoPng on the
     * UI thread. Any exception sends null instead, so the screen still moves on. A url of null,
     * "0", "" or "null" posts nothing.
     */
    public void setGaoXiaoPng(String url, int index) {
        try {
            if (url != null && !url.equals("0") && !url.equals("")
                    && !url.equals("null")) {
                String picName = url.substring(url.lastIndexOf("/") + 1);
                String mypng = parent.filepath_png + picName;
                Bitmap bm = parent.CheckAndDownloadDiskImage(bitmapCache,
                        mypng, xiaopngs[index], null, parent.nowwidth);
                Thread.currentThread().sleep(10);
                parent.runOnUiThread(new DelayedMethodRunnable(this, "showGaoPng",
                        bm));
            }
        } catch (Exception e) {
            parent.runOnUiThread(new DelayedMethodRunnable(this, "showGaoPng",
                    new Object[]{null}));
        }
    }

    public void showGaoPng(Bitmap bm) {
        try {
            // Images shorter than the screen use cgx_ggps with the fixed footer hidden. Taller
            // ones switch to cgx_ggps0 with the footer shown. A null bitmap throws here, and the
            // catch moves on to the ad list, as initGaoXiaoAdv does without a top image.
            if (bm.getHeight() < parent.nowheight) {
                // Short image: hide the fixed footer, size the view to the bitmap height and let a
                // touch flip to the ad page.
                gaoview.findViewById(R.id.coins_gaofixfoot).setVisibility(View.GONE);
                ImageView myimg = (ImageView) gaoview.findViewById(R.id.cgx_ggps);
                myimg.setImageBitmap(bm);
                myimg.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams mylinparam = (ViewGroup.MarginLayoutParams) myimg
                        .getLayoutParams();
                mylinparam.height = bm.getHeight();
                GestureTouchListener zhuanone = new GestureTouchListener(this);
                zhuanone.setEvent("startzhuan", "w");
                myimg.setOnTouchListener(zhuanone);

            } else {
                gaoview.findViewById(R.id.coins_gaofixfoot).setVisibility(View.VISIBLE);
                gaoview.findViewById(R.id.cgx_ggps).setVisibility(View.GONE);
                ImageView myimg = (ImageView) gaoview.findViewById(R.id.cgx_ggps0);
                myimg.setImageBitmap(bm);
                myimg.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams mylinparam = (ViewGroup.MarginLayoutParams) myimg
                        .getLayoutParams();
                mylinparam.height = bm.getHeight();
                // Half the difference between screen and image height. For a 1000px screen and a
                // 1200px image this gives -100, moving the image up so its middle meets the
                // screen's middle.
                mylinparam.topMargin = (parent.nowheight - bm.getHeight()) / 2;

                GestureTouchListener zhuanone = new GestureTouchListener(this);
                zhuanone.setEvent("startzhuan", "w");
                myimg.setOnTouchListener(zhuanone);

            }
            // Clears the loading indicator once either layout branch has run.
            gaoview.findViewById(R.id.coins_gaoprogress).setVisibility(View.GONE);
        } catch (Exception ex) {
            // Flips only while the top image is still on screen, so a user who already moved on is
            // not advanced a second time.
            if (parent.vf.getCurrentView() == gaoview) {
                startzhuan("w");
            }
        }
    }

    // 处理中级广告
    public void initMyLayout(String eventArg) {
        // Reads the current ad's apId. If it is not collected, the collect button gets a handler.
        // If it is collected, the collected images are shown and no handler is set, so the ad
        // cannot be collected again.
        String apId = (String) ((Map) parent.datalist.get(boIndex)).get("apId");
        if (!colAdvMap.containsKey(apId)) {
            GestureTouchListener collect = new GestureTouchListener(this);
            collect.setEvent("do_adv_collect", "w");
            myview.findViewById(R.id.cid_geibk).setOnTouchListener(collect);
        } else {
            ((ImageView) myview.findViewById(R.id.cid_schpp))
                    .setImageResource(R.drawable.back_collect_hp);
            ((ImageView) myview.findViewById(R.id.cid_gei))
                    .setImageResource(R.drawable.doget_collect);

        }
        GestureTouchListener work = new GestureTouchListener(this);
        work.setEvent("realZhuanCoins", "w");
        myview.findViewById(R.id.cid_zhuan).setOnTouchListener(work);
        GestureTouchListener ask_create = new GestureTouchListener(this);
        ask_create.setEvent("do_ask_adv", "w");
        myview.findViewById(R.id.cid_createmm).setOnTouchListener(ask_create);
        // String.valueOf lets this parse shouchang_adv whether it is stored as a number or as
        // text. doingCollectap writes it back as text.
        int collectCount = Integer.parseInt(String.valueOf(((Map) parent.datalist
                .get(boIndex)).get("shouchang_adv")));
        ((TextView) myview.findViewById(R.id.cid_sc)).setText(String
                .valueOf(collectCount) + "收藏");

        // Builds the list rows for the same ad, after the buttons and count are set.
        initListView(eventArg);
    }

    public void realZhuanCoins(String eventArg) {
        // The next fragment is created and configured on parent.myact before navigation, which
        // opens whatever myact holds.
        parent.myact = new MyMerchantDetail();
        ((MyMerchantDetail) parent.myact).fromType = "1";
        ((MyMerchantDetail) parent.myact).showBottom = "0";
        parent.showNextFragment2(getMyName());
    }

    public void do_ask_adv(String eventArg) {
        parent.myact = new MyAddShIdear();
        parent.showNextFragment(getMyName());
    }

    // 处理收藏广告
    public void do_adv_collect(String eventArg) {
        // Fills the request map held by the RequestParams singleton. doingCollectap reads it back
        // with getParams, so this map must be complete before the task starts.
        Map parasMap = RequestParams.getInstance().createParams();
        parasMap.put("apType", "2");
        parasMap.put("userId", parent.users.get("userId"));
        parasMap.put("shId", parent.familys.get("shId"));
        parasMap.put("apId", ((Map) parent.datalist.get(boIndex)).get("apId"));
        parent.getSecCode(parasMap);
        // Runs doingCollectap with the progress text "正在收藏广告".
        MySynTaskRequestFregment(this.parent, this, true, "正在收藏广告",
                "doingCollectap", "w");
    }

    public void doingCollectap(String eventArg) {
        try {
            HashMap params = RequestParams.getInstance().getParams();
            // Posts the prepared map to /user_collect_ap. The reply map replaces parent.users
            // wholesale.
            HashMap rs = (HashMap) parent.myRequestServerPost(params, "/user_collect_ap", null,
                    "0");
            parent.users = rs;
            int collectCount = Integer.parseInt(String.valueOf(((Map) parent.datalist
                    .get(boIndex)).get("shouchang_adv")));
            // Raises the local collect count by one, e.g. "4" becomes "5". It is stored back on
            // the ad so the next initMyLayout shows it.
            collectCount += 1;
            ((Map) parent.datalist.get(boIndex)).put("shouchang_adv",
                    String.valueOf(collectCount));
            // The new count reaches shouchang_success by name through MessageBus, which updates
            // the views.
            MessageBus.getInstance().post(5, "shouchang_success",
                    String.valueOf(collectCount));
        } catch (ApiException ex) {
            // Server errors show their own message. Any other failure shows an alert with an empty
            // message.
            MessageBus.getInstance().post(5, "showEasyMessageAlert",
                    "0", ex.message);
        } catch (Exception e) {
            MessageBus.getInstance().post(5, "showEasyMessageAlert",
                    "0", "");
        }
    }

    public void shouchang_success(String count) {
        MyToast.getInstance().myshow(parent, "收藏成功", Toast.LENGTH_LONG);
        ((TextView) myview.findViewById(R.id.cid_sc)).setText(String.valueOf(count)
                + "收藏");
        ((ImageView) myview.findViewById(R.id.cid_schpp))
                .setImageResource(R.drawable.back_collect_hp);
        ((ImageView) myview.findViewById(R.id.cid_gei))
                .setImageResource(R.drawable.doget_collect);
        // Removes the collect handler so the same page cannot send a second collect.
        myview.findViewById(R.id.cid_geibk).setOnTouchListener(null);

    }

    // 处理广告图片
    public void initListView(String eventArg) {
        Map adv = (Map) parent.datalist.get(boIndex);
        // The ad's familys JSON array. Its first entry becomes parent.familys, whose shId
        // do_adv_collect sends, so an empty array throws here.
        familylist = JSON.parseArray(adv.get("familys").toString(), Map.class);
        parent.familys = (HashMap) familylist.get(0);
        String bigimg = (String) adv.get("advImgs");
        String[] imgs = bigimg.split(",");
        // Rows are rebuilt for each ad, so earlier rows are dropped first.
        huaview.clear();
        View upview = LayoutInflater.from(parent).inflate(R.layout.cid_upview,
                null);
        huaview.add(upview);
        // The header is added before setTopContent starts the image load, because showFirstImage
        // later finds it at index 0.
        setTopContent(upview, adv);
        // Loops i from 1 and reads imgs[i - 1]. Entries that are null, "0", "null" or empty
        // produce no row.
        for (int i = 1; i <= imgs.length; i++) {
            if (imgs[i - 1] == null || imgs[i - 1].equals("0")
                    || imgs[i - 1].equals("null") || imgs[i - 1].equals("")) {

            } else {
                View middleview = LayoutInflater.from(parent).inflate(
                        R.layout.cid_middleview, null);
                huaview.add(middleview);
                // The new row's index, e.g. with the header at 0, images "a,0,b" give rows 1 and
                // 2: the "0" entry is skipped and does not use up an index.
                setMiddleContent(middleview, huaview.size() - 1, imgs[i - 1]);
            }
        }
        View lastview = LayoutInflater.from(parent).inflate(
                R.layout.cid_lastview, null);
        // Adds one contact block per family to the footer, each with a phone handler and an
        // address handler.
        for (int i = 0; i < familylist.size(); i++) {
            View cfamily = LayoutInflater.from(parent).inflate(
                    R.layout.merchantdetailfamilyfoot, null);
            Map family = (Map) familylist.get(i);
            ((TextView) cfamily.findViewById(R.id.mdff_phone_txt)).setText((String) family
                    .get("phone"));
            GestureTouchListener phone = new GestureTouchListener(this);
            phone.setEvent("doCallPhone", (String) family.get("phone"));
            cfamily.findViewById(R.id.mdff_phone)
                    .setOnTouchListener(phone);
            ((TextView) cfamily.findViewById(R.id.mdff_address_txt)).setText((String) family
                    .get("address"));
            GestureTouchListener toaddress = new GestureTouchListener(this);
            toaddress.setEvent("doCallAddr", (String) family.get("district"), (String) family
                    .get("pointx"), (String) family.get("pointy"), (String) family
                    .get("address"));
            cfamily.findViewById(R.id.mdff_address)
                    .setOnTouchListener(toaddress);
            ((LinearLayout) lastview.findViewById(R.id.mdf_datafamily))
                    .addView(cfamily);
        }
        huaview.add(lastview);
        // The adapter is created only after huaview holds the header, image rows and footer.
        swork = new AdvListAdapter(this);
        mylistview = (ListView) myview.findViewById(R.id.cid_qlist);
        mylistview.setAdapter(swork);
    }

    public void doCallAddr(String district, String pointx, String pointy, String address) {
        // Builds "x,y(label)" strings for the start and end, e.g. "30.1,120.2(Home)", and passes
        // them to parent.openUrl.
        String origin = String.valueOf(parent.locxxx) + "," + parent.locyyy + "("
                + parent.sendaddress + ")";
        String destination = pointx + "," + pointy + "(" + address + ")";

        parent.openUrl(origin, destination);
    }

    public void doCallPhone(String phone) {
        int requestCode = 707;
        parent.gotoCallPhone(phone, requestCode);
    }

    public void setTopContent(View upview, Map adv) {
        // Starts the background-image load before the text fields are filled. The bitmap arrives
        // later through showFirstImage.
        MySynTaskRequestFregment(this.parent, this, false, null,
                "setTopImage", "w");
        ((TextView) upview.findViewById(R.id.cui_title))
                .setText((String) adv.get("advName"));
        ((TextView) upview.findViewById(R.id.cui_price1)).setText((String) adv
                .get("yuan_price"));
        ((TextView) upview.findViewById(R.id.cui_price2)).setText((String) adv
                .get("ch_price"));
        ((TextView) upview.findViewById(R.id.cui_lastprice))
                .setText((String) adv.get("advMemo"));
        // xuan_type "1" hides the whole button area. Otherwise the button opens xuan_link, or it
        // is hidden when the link is empty.
        if (adv.get("xuan_type").toString().equals("1")) {
            upview.findViewById(R.id.cui_buttonlayout)
                    .setVisibility(View.GONE);
        } else {
            if (!adv.get("xuan_link").toString().equals("")) {
                GestureTouchListener getquan = new GestureTouchListener(this);
                getquan.setEvent("getAdvLink", adv.get("xuan_link").toString());
                upview.findViewById(R.id.cui_getquan)
                        .setOnTouchListener(getquan);
            } else {
                upview.findViewById(R.id.cui_getquan)
                        .setVisibility(View.GONE);
            }
        }
    }

    public void setTopImage(String eventArg) {
        String bgimg = (String) ((Map) parent.datalist.get(boIndex))
                .get("advBgImg");
        // A placeholder value sends a null bitmap, which makes showFirstImage hide the header. A
        // failed download posts nothing.
        if (bgimg == null || bgimg.equals("0") || bgimg.equals("")
                || bgimg.equals("null")) {
            parent.runOnUiThread(new DelayedMethodRunnable(this, "showFirstImage",
                    new Object[]{null}));
        } else {
            String picName = bgimg.substring(bgimg.lastIndexOf("/") + 1);
            String mypng = parent.filepath_png + picName;
            try {
                Bitmap bm = parent.CheckAndDownloadDiskImage(bitmapCache,
                        mypng, bgimg, "top_bg", parent.nowwidth);
                Thread.currentThread().sleep(10);
                parent.runOnUiThread(new DelayedMethodRunnable(this,
                        "showFirstImage", bm));

            } catch (Exception e) {
            }
        }

    }

    public void showFirstImage(Bitmap bm) {
        try {
            View upview0 = (View) huaview.get(0);
            ImageView img = (ImageView) upview0.findViewById(R.id.cui_img);
            if (bm != null) {
                // Hides cid_upiv when the image is taller than the screen minus 100dp. For
                // example, a 1920px screen with dip2px(100) = 300 gives a 1620px threshold.
                if (bm.getHeight() > parent.nowheight - parent.dip2px(100)) {
                    myview.findViewById(R.id.cid_upiv).setVisibility(
                            View.GONE);
                }
                img.setImageBitmap(bm);
                img.setVisibility(View.VISIBLE);
            } else {
                // With no bitmap, the whole header row is hidden.
                upview0.setVisibility(View.GONE);
            }
            upview0.findViewById(R.id.cui_topprogress).setVisibility(View.GONE);
        } catch (Exception ex) {

        }
    }

    public void setMiddleContent(View middleview, int i, String url) {
        // The row index travels as a string, matching findMiddleImg's String parameters.
        MySynTaskRequestFregment(this.parent, this, false, null,
                "findMiddleImg", String.valueOf(i), url);
    }

    public void findMiddleImg(String index, String url) {
        try {
            // The decode width is the screen width less 36dp. The row is looked up in huaview by
            // the index given at build time.
            int row = Integer.parseInt(index);
            String picName = url.substring(url.lastIndexOf("/") + 1);
            String mypng = parent.filepath_png + picName;
            Bitmap bm = parent.CheckAndDownloadDiskImage(bitmapCache, mypng,
                    url, null, parent.nowwidth - parent.dip2px(36));
            View view = (View) huaview.get(row);
            if (view != null) {
                Thread.currentThread().sleep(5);
                parent.runOnUiThread(new DelayedMethodRunnable(this,
                        "showBIgImage", view, bm));
            }
        } catch (Exception ex) {
            // Any failure hides the image and the progress indicator on the same row through
            // showNoImage.
            View view = (View) huaview.get(Integer.parseInt(index));
            parent.runOnUiThread(new DelayedMethodRunnable(this, "showNoImage",
                    view));
        }
    }

    public void showNoImage(View view) {
        ImageView img = (ImageView) view.findViewById(R.id.bigimgshow);
        img.setVisibility(View.GONE);
        view.findViewById(R.id.adv_progress).setVisibility(View.GONE);
    }

    public void showBIgImage(View view, Bitmap bm) {
        try {
            ImageView img = (ImageView) view.findViewById(R.id.bigimgshow);
            if (bm != null) {
                img.setImageBitmap(bm);
                img.setVisibility(View.VISIBLE);
            } else {
                img.setVisibility(View.GONE);
            }
            view.findViewById(R.id.adv_progress).setVisibility(View.GONE);
        } catch (Exception ex) {

        }
    }

    public void getAdvLink(String link) {
        parent.redirectUrl(link);
    }

    // 处理初始化广告
    public void getInitDownAdvList(String eventArg) {
        try {
            HashMap parasMap = RequestParams.getInstance().createParams();
            parasMap.put("pageNum", String.valueOf(bo_adv_per_num));
            parasMap.put("areaCode", parent.AppAreaCode);
            parent.getSecCode(parasMap);
            this.clearListMemory();
            this.clearImgMemory();
            List data0 = (List) parent.myRequestServerPost(parasMap,
                    "/findInitAdvDownList", null, "2");
            List data = null;
            if (data0.size() > 0) {
                data = parent.getMyRealDistanceAdvList(data0);
            } else {
                MessageBus.getInstance().post(5, "showEasyMessageAlert",
                        "0", "亲！ 投放到你的广告已看完，请明天再来");
                MessageBus.getInstance().post(50, "no_adv_data", "w");
                return;
            }
            parent.datalist = data;
            RandomSortComparator randmodel = new RandomSortComparator("apId");
            Collections.sort(parent.datalist, randmodel);
            if (parent.datalist.size() > 0) {
                boIndex = 0;
                MessageBus.getInstance()
                        .post(5, "initMyLayout", "w");
            } else {
                getNextDownAdvList("w");
            }
        } catch (ApiException ex) {
            MessageBus.getInstance().post(5, "showEasyMessageAlert",
                    "0", ex.message);
        } catch (Exception fb) {
            MessageBus.getInstance().post(5, "showEasyMessageAlert",
                    "0", "系统正在维护中，请稍后");
        }
    }

    // 处理读取下一条广告
    public void getNextDownAdvList(String eventArg) {
        // Like the initial load, but it also sends the chosen advCls and the next page number. If
        // the server returns rows but none survive getMyRealDistanceAdvList,
        // getNextDownAdvList_over asks for one further page.
        try {
            HashMap parasMap = RequestParams.getInstance().createParams();
            parasMap.put("areaCode", parent.AppAreaCode);
            parasMap.put("advCls", advCls);
            parasMap.put("pageNum", String.valueOf(bo_adv_per_num));
            // page is static and incremented before use. It is shared by every instance, and each
            // reply sets it to the page served, so this asks for the one after.
            // getNextDownAdvList_over advances it again.
            parasMap.put("page", String.valueOf((++page)));
            parent.getSecCode(parasMap);
            this.clearListMemory();
            this.clearImgMemory();
            List data0 = (List) parent.myRequestServerPost(parasMap,
                    "/findNextAdvDownList", null, "2");
            List data = null;
            if (data0.size() > 0) {
                data = parent.getMyRealDistanceAdvList(data0);
            } else {
                MessageBus.getInstance().post(5, "showEasyMessageAlert",
                        "0", "亲！ 投放到你的广告已看完，请明天再来");
                MessageBus.getInstance().post(50, "no_adv_data", "w");
                return;
            }
            parent.datalist = data;
            RandomSortComparator randmodel = new RandomSortComparator("apId");
            Collections.sort(parent.datalist, randmodel);

            if (parent.datalist.size() > 0) {
                boIndex = 0;
                MessageBus.getInstance()
                        .post(5, "initMyLayout", "w");
            } else {
                getNextDownAdvList_over("w");
            }
        } catch (ApiException ex) {
            MessageBus.getInstance().post(5, "showEasyMessageAlert",
                    "0", ex.message);
        } catch (Exception ee) {
            MessageBus.getInstance().post(5, "showEasyMessageAlert",
                    "0", "系统正在维护中，请稍后");
        }
    }

    /**
     * Requests one more page and, unlike the other loaders, does not check the raw reply before
     * filtering. Example: page 0, then getNextDownAdvList asks for 1, and if that filters to
     * nothing this asks for 2. If page 2 is also empty, the end message is shown and the screen
     * closes, so one call chain fetches at most two pages.
     */
    public void getNextDownAdvList_over(String eventArg) {
        try {
            HashMap parasMap = RequestParams.getInstance().createParams();
            parasMap.put("areaCode", parent.AppAreaCode);
            parasMap.put("advCls", advCls);
            parasMap.put("pageNum", String.valueOf(bo_adv_per_num));
            parasMap.put("page", String.valueOf((++page)));
            parent.getSecCode(parasMap);
            this.clearListMemory();
            this.clearImgMemory();
            List data0 = (List) parent.myRequestServerPost(parasMap,
                    "/findNextAdvDownList", null, "2");
            List data = parent.getMyRealDistanceAdvList(data0);
            parent.datalist = data;
            RandomSortComparator randmodel = new RandomSortComparator("apId");
            Collections.sort(parent.datalist, randmodel);
            if (parent.datalist.size() > 0) {
                boIndex = 0;
                MessageBus.getInstance()
                        .post(5, "initMyLayout", "w");
            } else {
                MessageBus.getInstance().post(5, "showEasyMessageAlert",
                        "0", "亲！ 投放到你的广告已看完，请明天再来");
                MessageBus.getInstance().post(50, "no_adv_data", "w");
            }
        } catch (ApiException ex) {
            MessageBus.getInstance().post(5, "showEasyMessageAlert",
                    "0", ex.message);
        } catch (Exception ee) {
            MessageBus.getInstance().post(5, "showEasyMessageAlert",
                    "0", "系统正在维护中，请稍后");
        }
    }

    /**
     * Reached on MessageBus channel 50 whenever no ads remain or the limit is hit. It closes the
     * screen through the back action.
     */
    public void no_adv_data(String eventArg) {
        this.parent.onBackPressed();
    }

    // 处理界面基础事件
    public CoinsIndex() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coins_index, container, false);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs on attach, ahead of onActivityCreated, so initAnimation happens before anything on
        // this screen is shown.
        parent.initAnimation();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Parsed before initMyLayout can read it. This line is outside the try, so a missing
        // userColAdv throws from here.
        colAdvMap = JSON.parseObject(parent.users
                .get("userColAdv").toString(), Map.class);
        try {
            // Order: the limit check, then the top image (which inflates myview), the category
            // data, the tree, and finally the ad list. On first entry the initial list is fetched.
            // On later entries the next page is fetched if boIndex has run past parent.datalist,
            // otherwise the current ad is rebuilt.
            if (!checkLookOver()) {
                initGaoXiaoAdv();
                if (parent.advcls_list.size() > 0) {
                    this.init_DG_childen_edit_data(parent.advcls_list, selclsId);
                } else {
                    this.init_DG_childen_edit_data(parent.clstreelist, selclsId);
                }
                initclsstree();

                if (myr == null) {
                    myr = MySynTaskRequestFregment(
                            this.parent, this, true, "正在加载广告", "getInitDownAdvList",
                            "w");
                } else {
                    if (boIndex >= parent.datalist.size()) {
                        MySynTaskRequestFregment(this.parent, this, true,
                                "正在加载广告", "getNextDownAdvList", "w");
                    } else {
                        initMyLayout("w");
                    }
                }
            } else {
                // Limit reached: show the notice and leave through no_adv_data.
                MessageBus.getInstance().post(5, "showEasyMessageAlert",
                        "0", "亲你今天赚的广告币已达上限，请明天继续努力");
                MessageBus.getInstance().post(50, "no_adv_data", "w");
            }
        } catch (Exception ex) {

        }

        // Restores the chosen category name when the screen is rebuilt.
        if (!selclsName.equals("")) {
            ((TextView) myview.findViewById(R.id.cid_lbxz))
                    .setText(selclsName);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    // 处理广告分类
    private View clstree;
    wellario.mylist.TreeListAdapter clstreeadp = null;
    /**
     * Id of the chosen tree node. It starts at "0" and is passed to init_DG_childen_edit_data and
     * get_DG_childid1.
     */
    String selclsId = "0";
    String selclsName = "";

    /**
     * Uses advcls_list when it has entries, otherwise clstreelist. The adapter, the click listener
     * and clsTreeOk all make the same choice, so a selected id is always resolved in the same
     * tree.
     */
    public void initclsstree() {
        clstree = LayoutInflater.from(parent).inflate(R.layout.mygukusuoxin, null);
        if (parent.advcls_list.size() > 0) {
            clstreeadp = new wellario.mylist.TreeListAdapter(parent, this,
                    parent.dip2px(25), parent.dip2px(13), parent.advcls_list);
        } else {
            clstreeadp = new wellario.mylist.TreeListAdapter(parent, this,
                    parent.dip2px(25), parent.dip2px(13), parent.clstreelist);
        }
        // Both the adapter event and the item-click event end in setclsname, since selectTreeItem
        // only forwards to it.
        clstreeadp.setEventName("setclsname");
        ListView bpmlist = (ListView) clstree.findViewById(R.id.asyscpeo);
        bpmlist.setAdapter(clstreeadp);
        SingleExpandClickListener cuslis;

        if (parent.advcls_list.size() > 0) {
            cuslis = new SingleExpandClickListener(this,
                    parent.advcls_list, clstreeadp);
        } else {
            cuslis = new SingleExpandClickListener(this,
                    parent.clstreelist, clstreeadp);
        }
        cuslis.setEventName("selectTreeItem");
        bpmlist.setOnItemClickListener(cuslis);
        // The OK and cancel buttons live inside the popup view. The cid_setclsbk area on the ad
        // page opens that popup.
        ImageTouchListener sure = new ImageTouchListener(this, btnjiao);
        sure.setEvent("clsTreeOk", "w");
        clstree.findViewById(R.id.jhgkhjg).setOnTouchListener(sure);
        ImageTouchListener cancle = new ImageTouchListener(this, btnjiao);
        cancle.setEvent("hideClsTreeView", "w");
        clstree.findViewById(R.id.jhjkhgk).setOnTouchListener(cancle);
        GestureTouchListener clsmby = new GestureTouchListener(this);
        clsmby.setEvent("showClsTree", "w");
        myview.findViewById(R.id.cid_setclsbk)
                .setOnTouchListener(clsmby);
    }

    public void selectTreeItem(TreeElement element, String position, String clsId, String clsName) {
        this.setclsname(element, position, clsId, clsName);
    }

    public void setclsname(TreeElement element, String position, String clsId,
                           String clsName) {
        // Single selection: the previous element is unselected before the new one is marked, and
        // the adapter then redraws.
        selclsId = clsId;
        selclsName = clsName;
        if (lastElement != null) {
            lastElement.setSelected(false);
        }
        lastElement = element;
        lastElement.setSelected(true);
        clstreeadp.notifyDataSetChanged();
    }

    public void showClsTree(String eventArg) {
        Alerts.getInstance().showClsTreeViewAlert(parent, clstree);
    }

    public void hideClsTreeView(String eventArg) {
        Alerts.getInstance().hideTreeView();
    }

    String advCls = "";
    public List<String> idlist = new ArrayList<String>();

    /**
     * Collects the chosen node's ids into idlist and joins them with commas, e.g. ["3","7","9"]
     * becomes "3,7,9". The result is kept in advCls for later next-page requests and is also sent
     * to getFlushDownAdvList right away.
     */
    public void clsTreeOk(String eventArg) {
        idlist.clear();
        if (parent.advcls_list.size() > 0) {
            parent.get_DG_childid1(this.parent.advcls_list, selclsId, idlist);
        } else {
            parent.get_DG_childid1(this.parent.clstreelist, selclsId, idlist);
        }
        this.hideClsTreeView(eventArg);
        String advClsx = "";
        for (int i = 0; i < idlist.size(); i++) {
            if (i <= 0) {
                advClsx = idlist.get(i);
            } else {
                advClsx = advClsx + "," + idlist.get(i);
            }
        }
        advCls = advClsx;
        MySynTaskRequestFregment(this.parent, this, true, "正在查找广告",
                "getFlushDownAdvList", advClsx);
        ((TextView) myview.findViewById(R.id.cid_lbxz))
                .setText(selclsName);
    }

    /**
     * Reloads from /findInitAdvDownList with the chosen classes and shows the first ad. Unlike the
     * other loaders it does not sort, clears only list memory, and on an empty result shows
     * "未找到广告数据" without leaving the screen.
     */
    public void getFlushDownAdvList(String clsIds) {
        try {
            HashMap parasMap = RequestParams.getInstance().createParams();
            parasMap.put("pageNum", String.valueOf(bo_adv_per_num));
            parasMap.put("areaCode", parent.AppAreaCode);
            parasMap.put("advCls", clsIds);
            parent.getSecCode(parasMap);
            this.clearListMemory();
            List data0 = (List) parent.myRequestServerPost(parasMap,
                    "/findInitAdvDownList", null, "2");
            List data = parent.getMyRealDistanceAdvList(data0);
            parent.datalist = data;
            if (parent.datalist.size() > 0) {
                boIndex = 0;
                MessageBus.getInstance()
                        .post(5, "initMyLayout", "w");
            } else {
                MessageBus.getInstance().post(5, "showEasyMessageAlert",
                        "0", "未找到广告数据");
            }
        } catch (ApiException ex) {
            MessageBus.getInstance().post(5, "showEasyMessageAlert",
                    "0", ex.message);
        } catch (Exception fb) {
            MessageBus.getInstance().post(5, "showEasyMessageAlert",
                    "0", "系统正在维护中，请稍后");
        }
    }

}
