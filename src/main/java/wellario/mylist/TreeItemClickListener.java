/*
 * Opens and closes TreeElement rows in the flat list a TreeListAdapter shows, gated by each node's
 * selected flag, then calls the target's method named eventName with the node, its level as a
 * string, its id and its title. Only a selected open node closes, and only an unselected closed
 * node opens. The other two cases change nothing but still refresh the adapter and fire the event.
 */
package wellario.mylist;

import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import wellario.common.HttpUtils;

public class TreeItemClickListener implements AdapterView.OnItemClickListener {
	@SuppressWarnings({ "rawtypes", "unused" })
	private Object target;
	private Method[] methods;
    private String eventName;
	private TreeListAdapter adapter;
	private List items;
	
	public TreeItemClickListener(Object target,List items,TreeListAdapter adapter)
	{
		this.target=target;
		methods=target.getClass().getDeclaredMethods();
		this.adapter=adapter;
		this.items=items;
	}
	
	public void setEventName(String eventName)
	{
		this.eventName=eventName;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		TreeElement node = (TreeElement)items.get(position);
		if(node.isExpanded())
		{
			 if(node.isSelected())
		        {
		        	node.setExpanded(false);
		      	  	ArrayList tobeDeleted=new ArrayList();
		      	  	// Rows after the node with a greater level are its visible descendants; the
		      	  	// scan ends at the first row that is not deeper.
		      	  	for(int i=position+1;i<items.size()&& node.getLevel()<((TreeElement)items.get(i)).getLevel();i++)
		    	  	{
		      	  		TreeElement row=(TreeElement)items.get(i);
		      	  		tobeDeleted.add(row);
		    	  	}
		      	  	items.removeAll(tobeDeleted);
		        }		
			adapter.notifyDataSetChanged();		
		}
		else
		{
			if(node.isSelected())
			{
				
			}
			else
			{
				// There is no hasChildren check, so a leaf is marked open and no rows are added.
				node.setExpanded(true);
		        int level=node.getLevel()+1;
		  	  	ArrayList children=node.getChildren();
		    	for(Iterator it=children.iterator();it.hasNext();)
		    	{
		    		TreeElement child=(TreeElement)it.next();
		    		child.setLevel(level);
		    		child.setExpanded(false);
		    		// Inserting each child at position+1 reverses them: children A, B, C end up as
		    		// C, B, A.
		    		items.add(position+1, child);
		    	}
			}


    	 
			adapter.notifyDataSetChanged();
		}
		 try {
			Object[] args={node,String.valueOf(node.getLevel()),node.getId(),node.getTitle()};
			HttpUtils.invokeMethodByName(methods, target, eventName, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
