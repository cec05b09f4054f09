/*
 * Maps a zero-based wheel index to minValue+index, so the wheel holds maxValue-minValue+1 entries
 * and the last index gives maxValue.
 */
package wellario.sample.wheelview;

/**
 * 数字滚轮的数据: 从minValue到maxValue, 可带格式(如"%02d").
 */
public class NumericWheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		// Example: range 0 to 59 with "%02d" has 60 items, and index 5 gives "05".
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
