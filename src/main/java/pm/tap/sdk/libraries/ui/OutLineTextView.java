package pm.tap.sdk.libraries.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * A text view whose text is drawn with an outline of the given colour and width.
 */
public class OutLineTextView extends TextView {

	private int strokeColor;
	private int strokeWidth;
	private boolean drawing = false;

	public OutLineTextView(Context ctx, int strokeColor, int strokeWidth) {
		super(ctx);
		this.strokeColor = strokeColor;
		this.strokeWidth = strokeWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The text is drawn twice: first its outline, then its fill over it. Changing the colour
		// while drawing must not ask for another draw.
		drawing = true;
		ColorStateList textColors = getTextColors();
		Paint paint = getPaint();

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		setTextColor(strokeColor);
		super.onDraw(canvas);

		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		setTextColor(textColors);
		super.onDraw(canvas);
		drawing = false;
	}

	@Override
	public void invalidate() {
		if (!drawing) {
			super.invalidate();
		}
	}
}
