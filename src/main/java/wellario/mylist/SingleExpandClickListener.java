/*
 * Opens and closes TreeElement rows in the flat list a TreeListAdapter shows, keeping at most one
 * root branch open. The items list is shared with the adapter, edited in place, then refreshed
 * with notifyDataSetChanged. After each click, the target's method named eventName receives the
 * node, its level as a string, its id and its title.
 */
package wellario.mylist;

import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import wellario.common.HttpUtils;

public class SingleExpandClickListener implements AdapterView.OnItemClickListener {
	@SuppressWarnings({ "rawtypes", "unused" })
	private Object target;
	private Method[] methods;
	/**
	 * Only "1" is ever assigned, so clicking a closed root always closes every other branch first.
	 */
	private String singleExpandMode="1"; //1:最多展开一项
    private String eventName;
	private TreeListAdapter adapter;
	private List items;
	
	public SingleExpandClickListener(Object target,List items,TreeListAdapter adapter)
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
		// position indexes items directly, so items must be the same list the adapter displays.
		TreeElement node = (TreeElement)items.get(position);
		if(node.isExpanded())
		{
			
			node.setExpanded(false);
	  	  	ArrayList tobeDeleted=new ArrayList();
	  	  	// The descendants of an open node follow it contiguously with greater levels, so the
	  	  	// scan stops at the first row that is not deeper, such as a sibling.
	  	  	for(int i=position+1;i<items.size()&& node.getLevel()<((TreeElement)items.get(i)).getLevel();i++)
	    	  	{
	  	  		TreeElement row=(TreeElement)items.get(i);
	  	  		tobeDeleted.add(row);
	    	  	}
	  	  	// removeAll matches with equals, which TreeElement does not override, so only these
	  	  	// exact row objects are removed.
	  	  	items.removeAll(tobeDeleted);			
			adapter.notifyDataSetChanged();		
		}
		else
		{
			ArrayList tobedeleted=new ArrayList();
			if(singleExpandMode.equals("1"))
			{
				// Only roots (level 0 or below) trigger the reset; a nested node opens beside its
				// open siblings.
				if(node.getLevel()<=0)
				{
					for(int i=0;i<items.size();i++)
					{
						TreeElement nt=(TreeElement)items.get(i);
						// Roots stay but are marked closed, and every deeper row is queued for
						// removal, including the rows under other open roots.
						if(nt.getLevel()<=0)
				    	{
				    		nt.setExpanded(false);
				    	}
						else
						{
							tobedeleted.add(nt);
						}
						
					}
				}
			}
	    	 // The loop above marked the clicked root closed too, so it is reopened here.
	    	 node.setExpanded(true);
	    	 int level=node.getLevel()+1;
	    	 ArrayList children=node.getChildren();
	    	 for(Iterator it=children.iterator();it.hasNext();)
	    	 {
	    		TreeElement child=(TreeElement)it.next();
	    		child.setLevel(level);
	    		child.setExpanded(false);
	    		// Each child is inserted at position+1, so later children push earlier ones down:
	    		// children A, B, C appear as C, B, A.
	    		items.add(position+1, child);
	    	 }
	    	 // Removal comes after insertion so that position still points at the clicked root
	    	 // while its children go in.
	    	 items.removeAll(tobedeleted);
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
