/*
 * Shows custom toasts. The shared instance inflates the my_toast layout, puts the given text in
 * text_title, and shows a new Toast with that view on each call.
 */
package wellario.mydialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import wellario.sample.R;

public class MyToast {
    private Toast toast=null;
    private Method showMethod; 
    private Method hideMethod;
    private Field field;
    private Object obj;
    private static MyToast instance = null;
    
    public static MyToast getInstance(){
        
        if(instance==null){
          instance = new MyToast();
        }
        return instance;
    }
    
        /**
         * length is passed straight to setDuration; printerr passes 1300.
         */
        public void myshow(Context ctx, String text, int length) {
            LayoutInflater inflater = LayoutInflater.from(ctx);
            View v = inflater.inflate(R.layout.my_toast, null);
            TextView mes =(TextView)v.findViewById(R.id.text_title);
            mes.setText(text);
            Toast toast = new Toast(ctx);
            toast.setDuration(length);
            toast.setView(v);
            toast.show();
        }
    
}
