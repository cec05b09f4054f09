/*
 * Orders Map rows by the String stored under key, read as an integer: ascending when order is "0"
 * and descending for any other order.
 */
package wellario.myelement;

import java.util.Comparator;
import java.util.Map;

public class ValueSortComparator implements Comparator {
    private String key;
    private String order; // 0=asc,1=desc

    public ValueSortComparator(String order,String key) {
    	this.order=order;
        this.key = key;
    }

    public int compareByKey(Map map1, Map map2) {
        // A missing or non-numeric value makes new Integer throw NumberFormatException, which
        // aborts the sort.
        Integer int1 = new Integer((String) map1.get(key));
        Integer int2 = new Integer((String) map2.get(key));
        if(order.equals("0"))//asc
        	return int1.compareTo(int2);
        else
        	return int2.compareTo(int1);
    }

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByKey((Map)lhs,(Map)rhs);
	}

}
