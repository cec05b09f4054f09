/*
 * Downloads an update package over HTTP while showing its progress in a notification, then hands
 * the file to the installer. publishNM builds the notification, registers this object on the
 * MessageBus and starts downloadFile by name. downloadFile posts the names initdownload_info,
 * finishdownload_info and printerr, which match this class's own handlers for refreshing progress,
 * finishing with an install, and showing a toast. initMN must run first, because publishNM and the
 * handlers all use nm.
 */
package wellario.mydialog;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.RemoteViews;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import wellario.bus.MessageBus;
import wellario.mytask.DelayedMethodThread;
import wellario.sample.R;
import wellario.sample.SuperService.DataService;

public class MyNotification {
    private static MyNotification instance = null;
    private NotificationManager nm;
    private Context ctx;
    private Notification notification;
    private RemoteViews views;
    private File tempFile = null;
    /**
     * Set by interrupt_download and checked between buffer reads, so the copy loop stops and the
     * partial file is deleted.
     */
    public boolean cancelUpdate=false;
    private boolean issearch = true;
    /**
     * Last percentage reported; progress is posted only when the new percentage exceeds it by 10
     * or more.
     */
    private int download_precent=0;
    /**
     * The same id is used for notify and cancel, so each update replaces the one notification.
     */
    private int notificationId=7878;
    public String need_delete="0";
    
    /**
     * ctx must be a DataService. Five stored keys are reset to "0" before the downloaded file is
     * handed to the package installer as an APK, in a new task.
     */
    private void Instanll() {
        ((DataService)ctx).saveDataByKey("wq_dic", "0");
        ((DataService)ctx).saveDataByKey("wq_addr", "0");
        ((DataService)ctx).saveDataByKey("wq_wldata", "0");
        ((DataService)ctx).saveDataByKey("wq_clsdata", "0");
        ((DataService)ctx).saveDataByKey("wq_answerdata", "0");
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setAction(android.content.Intent.ACTION_VIEW);
        installIntent.setDataAndType(Uri.fromFile(tempFile),
                "application/vnd.android.package-archive");
        ctx.startActivity(installIntent);
        }
    
    private void downloadFile(String sURL)  {
        HttpGet request=null;
        InputStream is = null;
        FileOutputStream fileOutputStream = null;
        try {
            request = new HttpGet(sURL);
            HttpResponse response = (new DefaultHttpClient()).execute(request);
            HttpEntity entity;
            entity = response.getEntity();
            long length = entity.getContentLength();
            is = entity.getContent();
            if (is != null) {
                // Reuses an existing folder after deleting the first length/100 entries from
                // listFiles; for example, 250 entries delete 2 and 99 delete none. Otherwise the
                // folder is created.
                File dir = new File(Environment.getExternalStorageDirectory(),"/mykantuzhuan");
                if(dir.exists()&&dir.isDirectory()){
                    File[] changfoders = dir.listFiles();
                    for(int i=0;i<changfoders.length/100;i++){
                        changfoders[i].delete();
                    }
                }else if(!dir.exists()&&!dir.isDirectory()){
                    dir.mkdir();
                }
                // Named after the URL's last path segment, so ".../app.apk" gives
                // "mykantuzhuan/app.apk"; an old file with that name is replaced.
                tempFile = new File(Environment.getExternalStorageDirectory(),"/mykantuzhuan/"+ sURL.substring(sURL.lastIndexOf("/") + 1));
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                tempFile.createNewFile();
                BufferedInputStream bis = new BufferedInputStream(is);
                fileOutputStream = new FileOutputStream(tempFile);
                BufferedOutputStream bos = new BufferedOutputStream(
                        fileOutputStream);

                byte[] buf = new byte[10 * 1024];
                int ch = -1;

                ch = bis.read(buf);
                long count = 0;

                while (ch != -1&&!cancelUpdate) {
                    bos.write(buf, 0, ch);
                    count += ch;
                    // Example: a length of 1,000,000 and a count of 120,000 give p = 12, which is
                    // 12 above 0, so 12 is stored and a refresh is posted; the next post needs p
                    // to reach 22. With no content length, getContentLength returns -1, p is
                    // negative, and no progress is posted.
                    int p=(int) (((double) count
                            / length) * 100);
                    if((p-download_precent)>=10){
                        download_precent=p;
                        MessageBus.getInstance().post(5,"initdownload_info", null);
                    }
                    ch = bis.read(buf);
                }

                bos.flush();
                bos.close();
                fileOutputStream.flush();
                fileOutputStream.close();
                is.close();
                bis.close();
            }
            // A cancelled download has its partial file removed instead of being installed.
            if(!cancelUpdate){
                MessageBus.getInstance().post(10,"finishdownload_info", null);
            }else{
                tempFile.delete();
                }
        } catch (Exception e) {
            // Any failure, network or file, becomes a printerr post carrying a download-failed
            // message.
            MessageBus.getInstance().post(10,"printerr","下载更新文件失败");
            
        } finally {
            // Closes the raw streams again in case the try block exited before reaching its own
            // closes.
            try {
                if (fileOutputStream != null) fileOutputStream.close();
                if (is != null) is.close();
            } catch (Exception e) {
            }
        }

    }

    public static MyNotification getInstance() {
        if (instance == null) {
            instance = new MyNotification();
        }
        return instance;
    }

    /**
     * Asks the system to remove the package named wellario.sample.
     */
    private void unInstanll() {
        Uri uri = Uri.parse("package:wellario.sample");
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, uri);
        uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(uninstallIntent);
    }

    public void clear() {
        if (nm != null)
            nm.cancelAll();
    }

    /**
     * Resets the percentage for the next download. With need_delete set to "1", the installer is
     * started and then the uninstall request.
     */
    public void finishdownload_info() {
            download_precent=0;
            nm.cancel(notificationId);
            if(need_delete.equals("1")){
                Instanll();
                unInstanll();
            }else{
                Instanll();
                }

    }

    public void initMN(NotificationManager n) {
        nm = n;

    }

    /**
     * Needs publishNM to have built views and notification first. Re-sending the same id swaps in
     * the new text and the progress bar, whose maximum is 100.
     */
    public void initdownload_info() {
            views.setTextViewText(R.id.cur_pb_view, "已下载"+(download_precent)+"%");
            views.setProgressBar(R.id.progressbar, 100, download_precent, false);
            notification.contentView=views;
            nm.notify(notificationId, notification);
    }

    /**
     * using_for is not read. The notification is cancelled here at once, while downloadFile only
     * sees the flag at its next read.
     */
    public void interrupt_download(String using_for) {
            cancelUpdate=true;
            nm.cancel(notificationId);

    }

    public void printerr(String errtext) {
            MyToast.getInstance().myshow(ctx, errtext, 1300);
            

    }

    /**
     * ctx is kept for Instanll, unInstanll and printerr. FLAG_NO_CLEAR stops the user from swiping
     * the notification away. The delete button broadcasts the action cancelMoney; its intent is
     * set after the first notify, so it only reaches the shown notification with the next
     * initdownload_info refresh.
     */
    public void publishNM(Context context,String url) {
        ctx = context;
        MessageBus.getInstance().register(this);
        notification = new Notification();
        notification.icon = android.R.drawable.stat_sys_download;
        notification.tickerText ="正在下载看图赚";
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.flags=Notification.FLAG_NO_CLEAR;
        views = new RemoteViews(context.getPackageName(),R.layout.notification_item);
        notification.contentView=views;
        PendingIntent pIntent = PendingIntent.getActivity(ctx, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        notification.contentIntent = pIntent;
        nm.notify(notificationId, notification);
        Intent buttonIntent = new Intent("cancelMoney");
        PendingIntent cancelIntent = PendingIntent.getBroadcast(ctx, 0, buttonIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.imgDelete, cancelIntent);
        // downloadFile is private and is named only here, as a string, with url as its argument.
        new DelayedMethodThread(this,"downloadFile",url).start();
        
    }

    public void setIssearch(boolean flag) {
        issearch = flag;
        
    }

}
