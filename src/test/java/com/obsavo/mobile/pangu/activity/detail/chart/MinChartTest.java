/*
 * Robolectric tests of MinChart, an intraday chart of price, average price and volume. Each test
 * fills a MinData, passes it to setData with a two-decimal format and draws it through
 * ChartTestSupport at W x H. It then checks the drawn texts, pixel colours inside regions and,
 * after simulated touches, the detail TextViews and listener calls. The touch tests always draw
 * before touching.
 */
package com.obsavo.mobile.pangu.activity.detail.chart;

import static com.obsavo.mobile.pangu.activity.detail.chart.ChartTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * At 489 x 327 (density 1) the price area spans x 3..485, y 6..205, points sit 2 px apart from
 * x = 4, and the volume area spans y 227..327.
 */
@RunWith(RobolectricTestRunner.class)
public class MinChartTest {
	static final int W = 489, H = 327;
	/**
	 * Opaque ARGB colours, matched exactly against drawn pixels and TextView text colours.
	 */
	static final int PRICE = 0xFF018DFE, AVG = 0xFFFEC501;
	static final int RED = 0xFFE84242, GREEN = 0xFF27AA46, GREY = 0xFF999999;

	Activity activity;
	MinChart chart;

	@Before
	public void setUp() {
		activity = activity();
		chart = new MinChart(activity, null);
	}

	/**
	 * Appends each point at minPointsLen and advances it, so the points keep their argument order.
	 */
	static MinData day(float preClose, MinPoint... points) {
		MinData d = new MinData();
		d.m_fPreClosePrice = preClose;
		for (MinPoint p : points)
			d.minPoints[d.minPointsLen++] = p;
		return d;
	}

	static MinData fourMinutes() {
		// Previous close 10 with a high of 10.30, a low of 9.80, and volumes 30000, 123456, 61728
		// and 20000.
		return day(10f, minPoint(93000, 10f, 10f, 30000), minPoint(93100, 10.3f, 10.15f, 123456),
				minPoint(93200, 9.8f, 10.05f, 61728), minPoint(93300, 10f, 10f, 20000));
	}

	@Test
	public void drawsPriceAverageVolumeAndScalesSymmetricAboutPreviousClose() {
		chart.setData(fourMinutes(), new DecimalFormat("#0.00"));
		Drawn c = draw(chart, W, H);

		// The larger deviation from 10 is 0.30, so the scale runs from 9.70 to 10.30 (±3.00%),
		// with 10.15 and 9.85 at ±1.50%.
		assertTrue(c.texts.containsAll(Arrays.asList("10.30", "10.15", "10.00", "9.85", "9.70",
				"3.00%", "1.50%", "0.00%", "-1.50%", "-3.00%", "9:30", "11:30/13:00", "15:00")));
		// 123456 is over 10000, so it is shown as 12.3456 wan, rounded to 12.35.
		assertTrue(c.texts.contains("最高成交量:12.35万"));
		// The high, 10.30, is the top of the scale; the line reaches it at the second point.
		assertEquals(7, c.topOf(PRICE, 4, 8, 0, 205));
		assertTrue(c.count(AVG, 3, 6, 485, 205) > 0);
		// Volume bars: the largest fills the area, a rise is red and a fall grey.
		assertEquals(226, c.topOf(RED, 6, 7, 200, H));
		// Heights scale to 123456. Half of that, 61728, tops out 50 px below 226.
		assertEquals(276, c.topOf(GREY, 8, 9, 242, H));
		// 30000 / 123456 of 100 px is about 24 px.
		assertEquals(302, c.topOf(RED, 4, 5, 242, H));
		assertEquals(310, c.topOf(RED, 10, 11, 242, H));
	}

	@Test
	public void landscapeTouchShowsCrosshairAndFillsDetailsLiftHidesIt() {
		TextView[] tvs = textViews(activity, 5);
		Calls calls = new Calls();
		chart.setDetailTvs(tvs);
		chart.setListener(calls);
		chart.setViewLand(true);
		chart.setData(fourMinutes(), new DecimalFormat("#0.00"));
		draw(chart, W, H);

		// Points sit at x = 4 + 2i, so x 6 picks the second minute.
		touch(chart, MotionEvent.ACTION_DOWN, 6, 50);
		assertArrayEquals(new String[]{"9:31", "10.30", "10.15", "3.00%", "123456手"}, texts(tvs));
		// 10.30 is above the previous close of 10, hence red.
		assertEquals(RED, tvs[1].getCurrentTextColor());
		assertEquals(RED, tvs[3].getCurrentTextColor());
		touch(chart, MotionEvent.ACTION_MOVE, 8, 50);
		assertArrayEquals(new String[]{"9:32", "9.80", "10.05", "-2.00%", "61728手"}, texts(tvs));
		assertEquals(GREEN, tvs[1].getCurrentTextColor());
		// The average, 10.05, is above 10 while the price, 9.80, is below it.
		assertEquals(RED, tvs[2].getCurrentTextColor());
		touch(chart, MotionEvent.ACTION_MOVE, 10, 50);
		assertEquals("0.00%", tvs[3].getText().toString());
		assertEquals(GREY, tvs[1].getCurrentTextColor());
		// The crosshair's horizontal line runs through the price, 10.00 at y 105.
		assertTrue(draw(chart, W, H).count(GREY, 150, 95, 420, 115) > 200);

		touch(chart, MotionEvent.ACTION_UP, 10, 50);
		// Each down or move adds the same entry, and the lift adds a different one.
		assertEquals(Arrays.asList("1:true", "1:true", "1:true", "1:false"), calls.list);
		// After the lift the crosshair is gone from the redraw.
		assertEquals(0, draw(chart, W, H).count(GREY, 150, 95, 420, 115));
	}

	/** Past MAX_NUM (241) points only the newest are shown; a touch picks among those. */
	@Test
	public void touchPastTheLastSlotPicksFromTheShownWindow() {
		TextView[] tvs = textViews(activity, 5);
		chart.setDetailTvs(tvs);
		chart.setViewLand(true);
		MinData d = day(10f);
		for (int i = 0; i < 245; i++)
			d.minPoints[d.minPointsLen++] = minPoint((9 + i / 60) * 10000 + i % 60 * 100, 10f, 10f, i);
		chart.setData(d, new DecimalFormat("#0.00"));
		draw(chart, W, H);

		// Slot 1 of the window holds point 5.
		touch(chart, MotionEvent.ACTION_DOWN, 6, 50);
		assertEquals("5手", tvs[4].getText().toString());
		// The crosshair's vertical line covers x 5..8 in the price area.
		assertTrue(draw(chart, W, H).count(GREY, 5, 6, 8, 205) > 150);
	}

	@Test
	public void portraitLiftOnlyTellsTheListener() {
		TextView[] tvs = textViews(activity, 5);
		Calls calls = new Calls();
		chart.setDetailTvs(tvs);
		chart.setListener(calls);
		chart.setData(fourMinutes(), new DecimalFormat("#0.00"));
		draw(chart, W, H);

		touch(chart, MotionEvent.ACTION_DOWN, 7, 50);
		touch(chart, MotionEvent.ACTION_UP, 7, 50);
		// In portrait the lift alone is recorded and the detail views stay empty.
		assertEquals(Arrays.asList("0:null"), calls.list);
		assertEquals("", tvs[0].getText().toString());
	}

	@Test
	public void clearDataLeavesOnlyTheFrame() {
		chart.setData(fourMinutes(), new DecimalFormat("#0.00"));
		chart.clearData();
		Drawn c = draw(chart, W, H);
		assertEquals(0, c.count(PRICE, 0, 0, W, H));
		assertFalse(c.texts.contains("10.30"));
	}

	@Test
	public void withoutPreviousCloseTheFirstPriceCentresTheScaleAndNoChangeIsShown() {
		TextView[] tvs = textViews(activity, 5);
		chart.setDetailTvs(tvs);
		chart.setViewLand(true);
		// With a previous close of 0, the first price of 10 centres the scale, and 10.20 gives
		// ±2.00%.
		chart.setData(day(0f, minPoint(93000, 10f, 10f, 100), minPoint(93100, 10.2f, 10.1f, 100)),
				new DecimalFormat("#0.00"));
		Drawn c = draw(chart, W, H);
		assertTrue(c.texts.containsAll(Arrays.asList("10.20", "10.00", "9.80", "2.00%", "-2.00%")));

		touch(chart, MotionEvent.ACTION_DOWN, 6, 50);
		assertEquals("10.20", tvs[1].getText().toString());
		// Without a previous close the change field is left empty.
		assertEquals("", tvs[3].getText().toString());
	}

	@Test
	public void singlePointDrawsAStubAndAFullBarAtTheLeft() {
		// An average of 0 and one point: the bar is the largest volume, so it fills the area.
		chart.setData(day(10f, minPoint(93000, 10.1f, 0f, 500)), new DecimalFormat("#0.00"));
		Drawn c = draw(chart, W, H);
		assertTrue(c.count(PRICE, 4, 6, 7, 205) > 0);
		assertEquals(226, c.topOf(RED, 4, 5, 200, H));
		assertTrue(c.texts.contains("最高成交量:500"));
	}

	@Test
	public void zeroVolumeDrawsNoBars() {
		chart.setData(day(10f, minPoint(93000, 10f, 10f, 0), minPoint(93100, 9.9f, 10f, 0)),
				new DecimalFormat("#0.00"));
		Drawn c = draw(chart, W, H);
		assertTrue(c.texts.contains("最高成交量:0"));
		// Zero volume leaves the bar area free of red and grey.
		assertEquals(0, c.count(RED, 3, 242, 485, H) + c.count(GREY, 3, 242, 485, H));
	}

	/** StockDetailActivity.DealAmount's three ranges, as the volume label shows them. */
	@Test
	public void volumeLabelUsesWanAndYiFromTheirThresholds() {
		String[] labels = new String[3];
		double[] vols = {9999, 123456, 150000000};
		for (int i = 0; i < 3; i++) {
			chart.setData(day(10f, minPoint(93000, 10f, 10f, vols[i])), new DecimalFormat("#0.00"));
			Drawn c = draw(chart, W, H);
			// The volume label is the last text drawn.
			labels[i] = c.texts.get(c.texts.size() - 1);
		}
		// 9999 stays below the wan threshold, and 150000000 is 1.5 yi.
		assertArrayEquals(new String[]{"最高成交量:9999", "最高成交量:12.35万", "最高成交量:1.50亿"}, labels);
	}
}
