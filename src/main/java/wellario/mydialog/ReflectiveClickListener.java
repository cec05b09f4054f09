/*
 * Turns a dialog button press into a call, by name, to a method on a chosen object, which lets
 * Alerts reuse one listener for changing actions.
 */
package wellario.mydialog;

import android.content.DialogInterface;

import wellario.common.HttpUtils;

class ReflectiveClickListener implements DialogInterface.OnClickListener {
    
    
    private String methodName;
    private Object target;
    private Object[] args;
    final Alerts owner;
    ReflectiveClickListener(Alerts alerts) {
        owner = alerts;
    }

    public void setTarget(Object obj) {
        target = obj;
    }

    public void setMethodName(String mname) {
        methodName = mname;
    }

    public void setArgs(Object... params) {
        args = params;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button acts. getDeclaredMethods covers methods declared on the
        // target's own class, not inherited ones. Any failure, including a null target, is printed
        // and dropped.
        if (which == DialogInterface.BUTTON_POSITIVE)
            if (methodName != null) {
                try {
                    HttpUtils.invokeMethodByName(target.getClass().getDeclaredMethods(),
                            target, methodName, args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }
}
