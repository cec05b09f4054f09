/*
 * Represents one node of a display tree: a title, an id, a depth level, expansion and selection
 * flags, and links to its children and parent. addChild wires both directions and derives the
 * child's level from the parent's current level; the click listeners later rewrite levels and
 * flags as rows open.
 */
package wellario.mylist;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TreeElement implements Parcelable {
    private String title;
    /**
     * Roots start at 0; the adapter indents by this value, and the listeners use it to find a
     * node's visible descendants.
     */
    private int level;
    private boolean expanded;
    private boolean hasChildren;
    private boolean leaf;
    private String id; 
    private boolean selected=false;
    
    /**
     * getChildren returns this same list, so callers that change it change the node.
     */
    private ArrayList children=new ArrayList();
    private TreeElement parent;
    public TreeElement(String id,String title)
    {
    	this.id=id;
    	this.title=title;
    	level=0;
    	leaf=true;
    	hasChildren=false;
    	parent=null;
    }
    
    public void setLevel(int level)
    {
    	this.level=level;
    }
    
    /**
     * The child's level is fixed at this moment: a grandchild added to a level-0 node before that
     * node joins a root stays at 1, not 2, until a listener calls setLevel when its parent opens.
     */
    public void addChild(TreeElement e)
    {
    	children.add(e);
    	leaf=false;
    	hasChildren=true;
    	e.parent=this;
    	e.level=level+1;
    }
    
    public void setSelected(boolean selected)
    {
    	this.selected=selected;
    }
    
    public boolean isSelected()
    {
    	return selected;
    }
    
    public String getId()
    {
    	return id;
    }
    
    public void setExpanded(boolean expanded)
    {
    	this.expanded=expanded;
    }
    
    public String getTitle()
    {
    	return title;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        
    }
    public int getLevel()
    {
    	return level;
    }
    
    public boolean isExpanded()
    {
    	return expanded;
    }
    
    public ArrayList getChildren()
    {
    	return children;
    }
    
    public boolean hasChildren()
    {
    	return hasChildren;
    }
    
    public TreeElement getParent()
    {
    	return parent;
    }
}
