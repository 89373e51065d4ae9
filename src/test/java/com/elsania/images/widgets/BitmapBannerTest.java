/*
 * Checks what BitmapBanner draws by handing a RecordingCanvas to draw and comparing the recorded
 * calls and paint colours in order. The banner is built from an attribute set giving a background
 * colour, a platform drawable as watermark and a frame colour. It is then padded and laid out at
 * 200 by 120 px, so the expected coordinates follow from the padding. With no image the banner
 * should draw a background rect, the centred watermark and frame lines at the top and bottom; with
 * an image, only the image and the lines.
 */
package com.elsania.images.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.elsania.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BitmapBannerTest {

	/**
	 * Same value as the emptyBackgroundColor attribute in setup, as FRAME is for frameColor.
	 */
	private static final int BACKGROUND = 0xff00ff00;
	private static final int FRAME = 0xffff0000;
	private static final int WIDTH = 200;
	private static final int HEIGHT = 120;

	/** Records what the banner draws: "rect", "bitmap" and "line" calls with their coordinates. */
	private static class RecordingCanvas extends Canvas {
		final List<String> calls = new ArrayList<String>();
		/**
		 * Parallel to calls, one entry per call; a bitmap records 0 because its paint is not read
		 * and may be null.
		 */
		final List<Integer> colors = new ArrayList<Integer>();
		/**
		 * The most recent bitmap drawn, kept so its size or identity can be compared.
		 */
		Bitmap bitmap;

		@Override
		public void drawRect(float left, float top, float right, float bottom, Paint paint) {
			calls.add("rect " + left + " " + top + " " + right + " " + bottom);
			colors.add(paint.getColor());
		}

		@Override
		public void drawBitmap(Bitmap b, float left, float top, Paint paint) {
			calls.add("bitmap " + left + " " + top);
			colors.add(0);
			bitmap = b;
		}

		@Override
		public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
			calls.add("line " + startX + " " + startY + " " + stopX + " " + stopY);
			colors.add(paint.getColor());
		}
	}

	private Context mContext;
	private BitmapBanner mBanner;

	@Before
	public void inflateWithAttributes() {
		mContext = RuntimeEnvironment.getApplication();
		mBanner = new BitmapBanner(mContext, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.emptyBackgroundColor, "#ff00ff00")
				.addAttribute(R.attr.watermarkDrawable, "@android:drawable/star_big_on")
				.addAttribute(R.attr.frameColor, "#ffff0000")
				.build());
		// Left 4, top 6, right 8, bottom 10, so the inner area runs from (4, 6) to (200 − 8, 120 −
		// 10) = (192, 110).
		mBanner.setPadding(4, 6, 8, 10);
		mBanner.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
		// Layout gives the banner its size before draw is called.
		mBanner.layout(0, 0, WIDTH, HEIGHT);
	}

	@Test
	public void emptyBannerDrawsBackgroundWatermarkAndFrame() {
		// Decoded separately only to learn the watermark's size; the banner's bitmap is compared
		// by width and height, not identity.
		Bitmap watermark = BitmapFactory.decodeResource(mContext.getResources(), android.R.drawable.star_big_on);
		RecordingCanvas canvas = new RecordingCanvas();
		mBanner.draw(canvas);

		assertNotNull(canvas.bitmap);
		assertEquals(watermark.getWidth(), canvas.bitmap.getWidth());
		assertEquals(watermark.getHeight(), canvas.bitmap.getHeight());
		// The division is integer before conversion to float, so an odd difference is truncated: a
		// 49 px wide image would give (200 − 49) / 2 = 75.0.
		float x = (WIDTH - watermark.getWidth()) / 2;
		float y = (HEIGHT - watermark.getHeight()) / 2;
		// The background fills the padded area first, the watermark goes over it, and the frame
		// lines lie along its top and bottom edges.
		assertEquals(List.of(
				"rect 4.0 6.0 192.0 110.0",
				"bitmap " + x + " " + y,
				"line 4.0 6.0 192.0 6.0",
				"line 4.0 110.0 192.0 110.0"), canvas.calls);
		assertEquals(List.of(BACKGROUND, 0, FRAME, FRAME), canvas.colors);
	}

	@Test
	public void imageReplacesBackgroundAndWatermarkButKeepsFrame() {
		// A 20 by 20 px bitmap, smaller than the banner; it is expected at (0, 0), not at the
		// padded corner.
		Bitmap image = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		mBanner.setImageBitmap(image);
		RecordingCanvas canvas = new RecordingCanvas();
		mBanner.draw(canvas);

		// The only bitmap drawn is the image, under the lines.
		assertSame(image, canvas.bitmap);
		// No background rect and no watermark; the frame lines are unchanged.
		assertEquals(List.of(
				"bitmap 0.0 0.0",
				"line 4.0 6.0 192.0 6.0",
				"line 4.0 110.0 192.0 110.0"), canvas.calls);
	}
}
