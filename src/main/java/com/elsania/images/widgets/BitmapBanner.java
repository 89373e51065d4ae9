/*
 * ImageView that, while it has no drawable, fills its padded area with a background color and
 * centers an optional watermark bitmap. After the image is drawn, it adds frame lines along the
 * top and bottom. Styled attributes read in init supply the watermark, frame color and empty
 * background color, and the public setters change the same state later.
 */
package com.elsania.images.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elsania.R;
import com.elsania.utils.BitmapUtils;

public class BitmapBanner extends ImageView {

	private Bitmap mWatermarkBitmap = null;
	private Paint  mBackgroundPaint = new Paint() ;
	private Paint  mFramePaint = new Paint() ;

	public BitmapBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context,attrs);
	}

	public BitmapBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context,attrs);
	}

	public BitmapBanner(Context context) {
		super(context);
		this.init(context, null);
	}


	private void init(Context context, AttributeSet attrs) {
		// Lets onDraw run, so the background and frame lines are painted.
		this.setWillNotDraw(false);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BitmapBanner);
			// 0 means no watermark.
			int watermarkResId = a.getResourceId(R.styleable.BitmapBanner_watermarkDrawable, 0);
			if (watermarkResId != 0) this.setWatermarkResid(watermarkResId);

			int frameColor = a.getColor(R.styleable.BitmapBanner_frameColor, 0);
			// A frame color of 0 keeps the default paint created with the field.
			if (frameColor != 0) {
				mFramePaint = new Paint();
				// Gives a 0.7 dp stroke in pixels; at density 2 it is 1.4 px.
				mFramePaint.setStrokeWidth(0.7f * (context.getResources().getDisplayMetrics().density));
				mFramePaint.setStyle(Paint.Style.STROKE);
				mFramePaint.setColor(frameColor);
			}
			// The fallback 0 is a fully transparent fill.
			this.setEmptyBackgroundColor(a.getColor(R.styleable.BitmapBanner_emptyBackgroundColor, 0));
			// Recycling must come after the last attribute read.
			a.recycle();
		}
	}

	public void setEmptyBackgroundColor(int color) {
		this.mBackgroundPaint.setColor(color);
	}

	public void setWatermarkResid(int resId) {
		mWatermarkBitmap = BitmapUtils.decodeResource(this.getResources(),resId);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = getPaddingLeft();
		int right = getPaddingRight();
		int top = getPaddingTop();
		int bottom = getPaddingBottom();
		int width  = getWidth();
		int height = getHeight();

		if (getDrawable() == null) {
			canvas.drawRect(left, top, width - right, height - bottom, mBackgroundPaint);
			if (mWatermarkBitmap != null) {
				// Centers the bitmap on the full view size, ignoring padding; a width of 300 and a
				// bitmap width of 100 give x = 100.
				canvas.drawBitmap(mWatermarkBitmap,
						(width - mWatermarkBitmap.getWidth()) / 2, (height - mWatermarkBitmap.getHeight()) / 2,
						null);
			}
		}
		// Drawing the image after the fill keeps the image on top, and the frame lines then go
		// over both.
		super.onDraw(canvas);
		if (mFramePaint != null) {
			// Only horizontal lines are drawn, at the padded top and bottom edges.
			canvas.drawLine(left, top, width - right, top, mFramePaint);
			canvas.drawLine(left, height - bottom, width - right, height - bottom, mFramePaint);
		}
	}
}
