/*
 * Holds the views of one tree row that TreeListAdapter.getView looks up and stores as the row's
 * tag, together with a fixed reference to that adapter.
 */
package wellario.mylist;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class TreeItemHolder {  
	ImageView arrowIcon;//有子项箭头图标     
	ImageView folderIcon;//无子项图标  
	ImageView selectedIcon;
	RelativeLayout indentLayout; 
	LinearLayout contentLayout;
	TextView titleView;  
    final TreeListAdapter adapter;    
    TreeItemHolder(TreeListAdapter adapter){       
        this.adapter = adapter;   
       }
       
}
