/*
 * Shows the flat list of TreeElement rows that the tree click listeners edit in place, inflating
 * one tree_item view per row. getView indents each row by its level and marks selected rows with a
 * check icon. It shows an arrow or a folder icon depending on whether the node has children and
 * whether it is open.
 */
package wellario.mylist;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import wellario.myevent.GestureTouchListener;
import wellario.sample.R;

public class TreeListAdapter extends BaseAdapter {

	Context context;
	private String eventName;
	Fragment fragment;
    private LayoutInflater inflater; 
    private List items;
    private int indentWidth;
    private int baseMargin;
    
	public TreeListAdapter(Context context,Fragment fragment,int indentWidth,int baseMargin,List items) { 
        this.context=context;
        this.fragment=fragment;
        inflater = LayoutInflater.from(context);
        this.items=items;
        this.indentWidth=indentWidth;
        this.baseMargin=baseMargin;
   }
	
	public void setEventName(String eventName)
	{
		this.eventName=eventName;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the TreeElement, so getItemAtPosition gives an Integer; read
		// items directly to get the node.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 	// A new row is inflated on every call and convertView is not reused. Inflating with a
		 	// null root drops the layout_ attributes of the row's root element.
		 	View itemView = inflater.inflate(R.layout.tree_item, null); 
		 	TreeItemHolder holder = new TreeItemHolder(this); 
		 	holder.titleView = (TextView)itemView.findViewById(R.id.title);
		 	holder.arrowIcon = (ImageView)itemView.findViewById(R.id.tree_icon_able);    
		 	holder.folderIcon = (ImageView)itemView.findViewById(R.id.tree_icon_disable);
		 	holder.indentLayout= (RelativeLayout)itemView.findViewById(R.id.indent);
		 	holder.contentLayout= (LinearLayout)itemView.findViewById(R.id.tree_item);
		 	holder.selectedIcon= (ImageView)itemView.findViewById(R.id.tree_icon_check);
		 	itemView.setTag(holder);
	        TreeElement elem=(TreeElement)items.get(position);
	        // Selection shows the check icon and swaps the folder drawable, but the folder icon is
	        // hidden below when the node has children.
	        if(elem.isSelected())
	        {
	        	holder.selectedIcon.setVisibility(View.VISIBLE);
	        	holder.folderIcon.setImageResource(R.drawable.folder_check);
	        }
	        else
	        {
	        	holder.selectedIcon.setVisibility(View.GONE);
	        	holder.folderIcon.setImageResource(R.drawable.folder);
	        }
	        GestureTouchListener gtl;
	        if(fragment!=null)
	        { 
	        	gtl=new GestureTouchListener(fragment);	
	        }
	        else
	        {
	        	gtl=new GestureTouchListener(context);	
	        }
		    gtl.setEvent(eventName, String.valueOf(position),String.valueOf(elem.getLevel()),elem.getId(),elem.getTitle());
		    int level=elem.getLevel();
		    // The cast needs the indent view's parent to supply MarginLayoutParams; since the row
		    // is new, the changed margin applies at its first layout.
		    ViewGroup.MarginLayoutParams lp=( ViewGroup.MarginLayoutParams)holder.indentLayout.getLayoutParams();
		    // The indent is level times indentWidth plus baseMargin: level 2 with indentWidth 20
		    // and baseMargin 8 gives 48.
		    lp.leftMargin=0+level*indentWidth+baseMargin ;
		 	holder.contentLayout.setTag(String.valueOf(position));
        	holder.titleView.setText(elem.getTitle());
        	// The three branches cover every node: a closed parent shows a right arrow, an open
        	// parent a down arrow, and a leaf the folder icon chosen above.
        	if(elem.hasChildren()&&(!elem.isExpanded()))
        	{
        	 	 holder.arrowIcon.setVisibility(View.VISIBLE);
        	 	 holder.folderIcon.setVisibility(View.GONE);
        	 	 holder.arrowIcon.setImageResource(R.drawable.arrow_right);
        	}
        	else if(elem.hasChildren()&&elem.isExpanded())
        	{
        	 	holder.arrowIcon.setVisibility(View.VISIBLE);
        	 	holder.folderIcon.setVisibility(View.GONE);
        	 	holder.arrowIcon.setImageResource(R.drawable.arrow_down);
        	}
        	else if(!elem.hasChildren())
        	{
        		holder.arrowIcon.setVisibility(View.GONE);
        	 	holder.folderIcon.setVisibility(View.VISIBLE);
        	}
	        return itemView;
	}

}
