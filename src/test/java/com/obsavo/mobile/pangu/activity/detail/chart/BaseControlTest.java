/*
 * Checks BaseControl's pixel helpers by drawing on a Bitmap-backed canvas with a black paint that
 * has antialiasing off, then reading single rows or columns back as strings. It also checks dip2px
 * under the hdpi density of 1.5.
 */
package com.obsavo.mobile.pangu.activity.detail.chart;

import static com.obsavo.mobile.pangu.activity.detail.chart.ChartTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class BaseControlTest {

	/**
	 * Reads pixels 0 to width minus 1 of row y as a string; only exact opaque black gives '#', so
	 * any blended or coloured pixel shows as '.'.
	 */
	static String row(Drawn c, int y, int width) {
		StringBuilder s = new StringBuilder();
		for (int x = 0; x < width; x++)
			s.append(c.bitmap.getPixel(x, y) == Color.BLACK ? '#' : '.');
		return s.toString();
	}

	/**
	 * Reads column x from the top in the same way as row.
	 */
	static String column(Drawn c, int x, int height) {
		StringBuilder s = new StringBuilder();
		for (int y = 0; y < height; y++)
			s.append(c.bitmap.getPixel(x, y) == Color.BLACK ? '#' : '.');
		return s.toString();
	}

	@Test
	public void dottedAndDashedLinesFallOnFixedGridPositions() {
		BaseControl control = new BaseControl(activity(), null);
		Drawn c = new Drawn(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
		Paint p = new Paint();
		p.setColor(Color.BLACK);
		p.setAntiAlias(false); // as the charts' line paints

		// Dots where the coordinate % 4 == 1, whatever the start.
		control.drawPointColLine(c, p, 5, 0, 10);
		// Column 5 from top 0 with height 10 covers y 0..9, so there are dots at 1, 5 and 9, and y
		// 10..15 stay clear.
		assertEquals(".#...#...#......", column(c, 5, 16));
		control.drawPointRowLine(c, p, 2, 20, 12);
		// Row 20 from x 2 with length 12 covers x 2..13, so there are dots at 5, 9 and 13.
		assertEquals(".....#...#...#..", row(c, 20, 16));
		// Negative coordinates never match.
		control.drawPointColLine(c, p, 30, -8, 8);
		assertEquals(0, c.count(Color.BLACK, 30, 0, 31, 40));
		// 7 px dashes from x % 12 == 1; the last one runs past x + w (0 + 14).
		control.drawPointRowLine2(c, p, 0, 30, 14);
		// Dashes start at x 1 and 13, and each fills 7 pixels, 1..7 and 13..19; the end pixel i +
		// 7 stays clear with antialiasing off.
		assertEquals(".#######.....#######....", row(c, 30, 24));
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void dip2pxRoundsToTheNearestPixel() {
		Activity activity = activity();
		BaseControl control = new BaseControl(activity, null);
		// At density 1.5, 3 dp gives 4.5 + 0.5 = 5, and 1 dp gives 1.5 + 0.5 = 2.
		assertEquals(5, control.dip2px(activity, 3));
		assertEquals(2, control.dip2px(activity, 1));
	}
}
