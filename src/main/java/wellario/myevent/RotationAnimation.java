/*
 * Builds each frame's matrix from a Camera rotation about the Y axis. The angle is interpolated
 * linearly between the two given angles, and the rotation pivots on the given center.
 */
package wellario.myevent;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕Y轴翻转(卡片翻面)的动画, 从fromDegrees转到toDegrees, 轴心在centerX/centerY.
 */
public class RotationAnimation extends Animation {

	private final float fromDegrees;
	private final float toDegrees;
	private final int centerX;
	private final int centerY;
	private final Camera camera = new Camera();

	public RotationAnimation(float fromDegrees, float toDegrees, int centerX, int centerY) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// For example, going from 0 to 90 degrees, interpolatedTime 0.5 gives 45.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		// save and restore stop each frame's rotation from adding to the previous one on the
		// reused Camera.
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// 把轴心移到原点再移回去
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
