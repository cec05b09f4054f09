/*
 * Keeps one shared set of app dialogs so screens can show, hide and tear them down by calling the
 * singleton from anywhere. Most show methods build a Dialog in the MainSwitchDialog style on the
 * first call and reuse it afterwards. Hide methods only make a dialog invisible, while destroy
 * methods dismiss it and clear the field so the next show builds a new one. The time dialog routes
 * both its buttons through one ReflectiveClickListener, whose method, target and arguments are
 * replaced on each show.
 */
package wellario.mydialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import wellario.sample.MyBase;
import wellario.sample.R;

public class Alerts {
    /**
     * Created on the first getInstance call and then returned by every later call.
     */
    private static Alerts instance = null;
    private Dialog myloading=null;
    private Dialog mes =null;
    private Dialog imgsmes =null;
    /**
     * Built through AlertDialog.Builder rather than directly, and paired with mycb, which holds
     * its click handling.
     */
    private AlertDialog timemes=null;
    private Dialog clstreemes =null;
    private Dialog addresstreemes =null;
    private Dialog mainaddresstreemes =null;
    private Dialog bigmes =null;
    /**
     * Layout from the most recent showNewLoading call; each call replaces it.
     */
    View loadview=null;
    ReflectiveClickListener mycb;
    
    public static Alerts getInstance(){
        
        if(instance==null){
            instance = new Alerts();
        }
        return instance;
    }
    
    /**
     * Dismissing and nulling means the next showBigViewAlert builds a new dialog with the view it
     * is then given.
     */
    public void destroyBigView() {
        if(bigmes!=null) bigmes.dismiss();
        bigmes=null;
    }

    public void destroyImgsView() {
        if(imgsmes!=null) imgsmes.dismiss();
        imgsmes=null;
    }

    public void destroyTimeView() {
        if(timemes!=null) timemes.dismiss();
        timemes=null;
    }
    
    /**
     * Clears both tree dialogs but leaves mainaddresstreemes, which only hideMainTreeView touches.
     */
    public void destroyTreeView() {
        if(clstreemes!=null) clstreemes.dismiss();
        if(addresstreemes!=null) addresstreemes.dismiss();
        clstreemes=null;
        addresstreemes=null;
    }

    /**
     * Hiding keeps the dialog, so a later showBigViewAlert shows it again with its old content
     * view.
     */
    public void hideBigView() {
        if(bigmes!=null){
            bigmes.hide();
        }
    }
    
    public void hideImgsView() {
        if(imgsmes!=null){
            imgsmes.hide();
        }
    }
    
    public void hideMainTreeView() {
        if(mainaddresstreemes!=null){
            mainaddresstreemes.hide();
        }
    }

    /**
     * Unlike the other hide methods, this dismisses mes and clears it; showOnlyViewAlert builds a
     * fresh one each time anyway.
     */
    public void hideMyViewAlert() {
        if(mes!=null){
            mes.dismiss();
            mes = null;
        }
    }
    
    /**
     * The dismissed dialog stays in myloading until the next showNewLoading replaces it.
     */
    public void hideNewLoading() {
     if(myloading!=null){
         myloading.dismiss();
         }
    }

    public void hideTimeView() {
        if(timemes!=null){
            timemes.hide();
        }
    }

    public void hideTreeView() {
        if(clstreemes!=null){
            clstreemes.hide();
        }
        if(addresstreemes!=null){
            addresstreemes.hide();
        }
    }

    /**
     * On reuse, the activity and view arguments are ignored: the dialog keeps the view from its
     * first build until destroyTreeView clears it.
     */
    public void showAddressTreeViewAlert(MyBase activity, View view) {
        if(addresstreemes==null){
            addresstreemes= new Dialog(activity, R.style.MainSwitchDialog);
            addresstreemes.setContentView(view);
            addresstreemes.setCanceledOnTouchOutside(false);
            addresstreemes.show();
        }else{
            addresstreemes.show();
        }
    }
    public void showBigViewAlert(MyBase activity, View view) {
        if(bigmes==null){
            bigmes= new Dialog(activity, R.style.MainSwitchDialog);
            bigmes.setContentView(view);
            bigmes.setCanceledOnTouchOutside(false);
            bigmes.show();
        }else{
            bigmes.show();
        }
    }
    /**
     * Any exception while building or showing is printed and swallowed, so callers get no signal
     * that the dialog failed.
     */
    public void showClsTreeViewAlert(MyBase activity, View view) {
        try {
            if(clstreemes==null){
                clstreemes= new Dialog(activity, R.style.MainSwitchDialog);
                clstreemes.setContentView(view);
                clstreemes.setCanceledOnTouchOutside(false);
                clstreemes.show();
            }else{
                clstreemes.show();
            }
            
           }catch (Exception e) {
            e.printStackTrace();
            } 
    }

    public void showDefineViewAlert(MyBase activity, View view) {
        if(imgsmes==null){
        imgsmes= new Dialog(activity, R.style.MainSwitchDialog);
        imgsmes.setContentView(view);
        imgsmes.setCanceledOnTouchOutside(false);
        imgsmes.show();
        }else{
            imgsmes.show();
        }
    }
    
    public void showMainAddressTreeViewAlert(MyBase activity, View view) {
        if(mainaddresstreemes==null){
            mainaddresstreemes= new Dialog(activity, R.style.MainSwitchDialog);
            mainaddresstreemes.setContentView(view);
            mainaddresstreemes.setCanceledOnTouchOutside(false);
            mainaddresstreemes.show();
        }else{
            mainaddresstreemes.show();
        }
    }
    
    /**
     * Puts using_for in the tv text view of new_loading. Every call builds a new dialog and
     * overwrites myloading, so hideNewLoading reaches only the latest one.
     */
    public void showNewLoading(Context context,String using_for) {
        LayoutInflater inflator = LayoutInflater.from(context);
        loadview = inflator.inflate(R.layout.new_loading, null);
        TextView mes =(TextView) loadview.findViewById(R.id.tv);
        mes.setText(using_for);
        myloading = new Dialog(context, R.style.MainSwitchDialog);
        myloading.setContentView(loadview);
        myloading.setCanceledOnTouchOutside(false);
        myloading.show();
    }
    /**
     * cancany must be non-null, and only the value "1" attaches a BackKeyListener bound to this
     * Alerts. Every call makes a new dialog and replaces mes.
     */
    public void showOnlyViewAlert(String cancany, MyBase activity, View view) {
        mes= new Dialog(activity, R.style.MainSwitchDialog);
        mes.setContentView(view);
        if(cancany.equals("1")){
            DialogInterface.OnKeyListener keyListener = new BackKeyListener(this);
            mes.setOnKeyListener(keyListener);
        }
        mes.setCanceledOnTouchOutside(false);
        mes.show();
    }
    
    /**
     * The first call builds the dialog with positive and negative buttons that share mycb. Later
     * calls only retarget mycb, so the same buttons then invoke methodname on the new target with
     * the new args. A non-null fragment becomes the target in place of the activity.
     */
    public void showTimeViewAlert(MyBase activity, Fragment f, View view,String methodname, String... args) {

        if(timemes==null){
            mycb=new ReflectiveClickListener(this);
            mycb.setMethodName(methodname);
            if(f!=null){
                mycb.setTarget(f);
            }else{
                mycb.setTarget(activity);
            }
            mycb.setArgs(args);
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setView(view);
            alert.setPositiveButton("确定", mycb);
            alert.setNegativeButton("取消", mycb);
            timemes= alert.create();
            timemes.setCanceledOnTouchOutside(false);
            timemes.show();
        }else{
            mycb.setMethodName(methodname);
            if(f!=null){
                mycb.setTarget(f);
            }else{
                mycb.setTarget(activity);
            }
            mycb.setArgs(args);
            timemes.show();
        }

    }
    
}
