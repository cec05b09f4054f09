/*
 * Builds an hours, minutes and seconds picker from three WheelView widgets found in a supplied
 * view and reads the chosen time back as an HH:mm:ss string. showDateTimePicker must run before
 * getTime, because it looks up the wheels, gives each a numeric range and cyclic scrolling, and
 * starts them at the current time.
 */
package wellario.sample.wheelview;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.Calendar;

import wellario.sample.wxapi.WXEntryActivity;

public class WheelMain implements Parcelable {

	private View view;
	private WheelView wv_hours;
	private WheelView wv_mins;
	private WheelView wv_sec;
	/**
	 * Static, so the setters change these bounds for every instance at once.
	 */
	private static int START_YEAR = 1990, END_YEAR = 2100;
	private WXEntryActivity context;

	public WheelMain() {
	}

	public WheelMain(WXEntryActivity activity, View view) {
		super();
		this.view = view;
		this.context = activity;
	}

	public WheelMain(View view) {
		super();
		this.view = view;
	}

	public static int getEND_YEAR() {
		return END_YEAR;
	}

	public static int getSTART_YEAR() {
		return START_YEAR;
	}

	public static void setEND_YEAR(int end_year) {
		END_YEAR = end_year;
	}

	public static void setSTART_YEAR(int start_year) {
		START_YEAR = start_year;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getTime() {
		StringBuffer sb = new StringBuffer();

		// Each adapter starts at 0, so an item index is the value itself; values under 10 get a
		// leading zero, e.g. items 7, 5 and 30 give "07:05:30".
		sb.append((wv_hours.getCurrentItem() < 10) ? "0" + wv_hours.getCurrentItem() : wv_hours.getCurrentItem()).append(':')
				.append((wv_mins.getCurrentItem() < 10) ? "0" + wv_mins.getCurrentItem() : wv_mins.getCurrentItem()).append(':')
				.append((wv_sec.getCurrentItem() < 10) ? "0" + wv_sec.getCurrentItem() : wv_sec.getCurrentItem());
		return sb.toString();
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public View showDateTimePicker() {
		Calendar calendar = Calendar.getInstance();
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int mins = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);

		wv_hours = (WheelView) view.findViewById(com.wellario.dymoney.R.id.hour);
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hours.setCyclic(true);
		wv_hours.setLabel("时");
		wv_hours.setCurrentItem(hours);

		wv_mins = (WheelView) view.findViewById(com.wellario.dymoney.R.id.min);
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_mins.setCyclic(true);
		wv_mins.setLabel("分");
		wv_mins.setCurrentItem(mins);

		wv_sec = (WheelView) view.findViewById(com.wellario.dymoney.R.id.sec);
		wv_sec.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_sec.setCyclic(true);
		wv_sec.setLabel("秒");
		wv_sec.setCurrentItem(sec);

		// 16sp as the activity's sp2px gives it, read through the view so that every constructor
		// works.
		int textSize = (int) (16 * view.getResources().getDisplayMetrics().scaledDensity + 0.5f);
		// The + 0.5f rounds to the nearest pixel; a scaledDensity of 2.75 gives (int)(44 + 0.5) =
		// 44.
		wv_hours.TEXT_SIZE = textSize;
		wv_mins.TEXT_SIZE = textSize;
		wv_sec.TEXT_SIZE = textSize;
		return view;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
