/*
 * Keeps a selected index and a drag offset in pixels. Touch moves add to the offset, and
 * scrollByOffset turns each half-row of it into a step to the neighbouring item. onDraw places
 * every row at its slot plus the offset, and release sets the offset back to zero. With no adapter
 * the view draws nothing and ignores touches.
 */
package wellario.sample.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直滚动的数字选择轮: 画出当前项和上下相邻项, 上下拖动换项, 松手停在最近的一行.
 * 循环模式下首尾相接.
 */
public class WheelView extends View {

	/**
	 * Height in rows. onDraw paints VISIBLE_ITEMS/2+1 = 3 rows on each side, one more than fits,
	 * so rows sliding in at the edges are already drawn.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int LABEL_GAP = 8;

	/** 文字大小(像素), 在绘制时读取 */
	public int TEXT_SIZE = 24;

	private NumericWheelAdapter adapter;
	private boolean cyclic = false;
	private String label;
	private int currentItem = 0;
	private float dragOffset = 0;	// 拖动中当前项偏离中心的距离
	private float lastY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// Reset because an old index may lie outside the new range. requestLayout is needed
		// because the measured width depends on the item texts.
		currentItem = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setCurrentItem(int index) {
		currentItem = fixIndex(index);
		dragOffset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private int itemCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	// 循环时取模, 否则限制在范围内
	private int fixIndex(int index) {
		int count = itemCount();
		if (count == 0) {
			return 0;
		}
		if (cyclic) {
			// Example with 10 items: -1 becomes ((-1 % 10) + 10) % 10 = 9 and 12 becomes 2.
			// Without cycling they clamp to 0 and 9.
			return ((index % count) + count) % count;
		}
		return Math.max(0, Math.min(count - 1, index));
	}

	private int itemHeight() {
		// With TEXT_SIZE 24 each row is 48 px tall, so the unpadded view height is 240.
		return TEXT_SIZE * 2;
	}

	private float itemsWidth() {
		paint.setTextSize(TEXT_SIZE);
		float w = 0;
		for (int i = 0; i < itemCount(); i++) {
			w = Math.max(w, paint.measureText(adapter.getItem(i)));
		}
		return w;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(TEXT_SIZE);
		float labelWidth = label == null ? 0 : LABEL_GAP + paint.measureText(label);
		// The label width is counted on both sides so the numbers stay centred while the label
		// sits to their right.
		int width = (int) (itemsWidth() + 2 * labelWidth) + getPaddingLeft() + getPaddingRight();
		int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = itemCount();
		if (count == 0) {
			return;
		}
		int h = itemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		paint.setTextSize(TEXT_SIZE);
		// drawText places the baseline at y, so shifting by half of ascent plus descent centres
		// the glyphs on each row's y.
		float baseShift = -(paint.ascent() + paint.descent()) / 2;

		// 中间选中行的上下两条线
		paint.setColor(0xFFCCCCCC);
		canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, paint);
		canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, paint);

		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = fixIndex(index);
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * h + dragOffset;
			paint.setColor(i == 0 ? 0xFF000000 : 0xFF999999);
			canvas.drawText(adapter.getItem(index), centerX, y + baseShift, paint);
		}

		if (label != null) {
			paint.setColor(0xFF000000);
			// Set back to CENTER afterwards because item drawing relies on the alignment set in
			// the constructor.
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, centerX + itemsWidth() / 2 + LABEL_GAP, centerY + baseShift, paint);
			paint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (itemCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			scrollByOffset();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 当前项已是离中心最近的一行, 归位即可
			dragOffset = 0;
			invalidate();
			break;
		}
		// Returning true claims the gesture, so MOVE and UP events keep arriving after DOWN.
		return true;
	}

	// 偏移超过半行就换到相邻项; 非循环时到头不再移动
	private void scrollByOffset() {
		int h = itemHeight();
		// Example with h 48: an offset of 30 exceeds 24, so the previous item becomes current and
		// the offset becomes -18, which draws that item where it already was. At the first item
		// without cycling, the offset is capped at 24 instead.
		while (dragOffset > h / 2f) {
			if (!cyclic && currentItem == 0) {
				dragOffset = Math.min(dragOffset, h / 2f);
				break;
			}
			currentItem = fixIndex(currentItem - 1);
			dragOffset -= h;
		}
		while (dragOffset < -h / 2f) {
			if (!cyclic && currentItem == itemCount() - 1) {
				dragOffset = Math.max(dragOffset, -h / 2f);
				break;
			}
			currentItem = fixIndex(currentItem + 1);
			dragOffset += h;
		}
	}
}
