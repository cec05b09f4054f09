package wellario.myelement;

import java.util.Comparator;
import java.util.Map;
import java.util.Random;

/**
 * Compares maps by the integer parsed from the String under key.
 */
public class RandomSortComparator implements Comparator {
    private String key;
    // Each comparator picks ascending or descending once, so one sort stays consistent and
    // repeated sorts of the same list can differ.
    private Random rand=new Random();
    private int randp=rand.nextInt(100);
    public RandomSortComparator(String key) {
        this.key = key;
    }

    public int compareRandomly(Map map1, Map map2) {
        Integer int1 = new Integer((String) map1.get(key));
        Integer int2 = new Integer((String) map2.get(key));
        if(randp%2==0)//asc
        	return int1.compareTo(int2);
        else
        	return int2.compareTo(int1);
    }

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareRandomly((Map)lhs,(Map)rhs);
	}

}
