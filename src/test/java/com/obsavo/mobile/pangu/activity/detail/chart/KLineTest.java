/*
 * Drives KLine in landscape through drawing, candle colours, drag scrolling, pinch zoom, long
 * press and minute-cycle labels. The tests check pixels of exact colours in fixed regions, the
 * texts drawn, the seven detail cells and the listener calls. setUp wires each fresh chart to
 * seven TextViews and a Calls recorder, so calls.list holds every OnAction as "nFunc:oParam". Most
 * tests draw once before touching, so the touch positions map onto laid-out areas.
 */
package com.obsavo.mobile.pangu.activity.detail.chart;

import static com.obsavo.mobile.pangu.activity.detail.chart.ChartTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/**
 * At 302 x 372 (density 1, text 14 px) in landscape the price area spans x 1..301, y 24..224 and
 * holds 50 candles 6 px apart, candle r's body starting at x 3 + 6r; the volume area spans y
 * 272..369.
 */
@RunWith(RobolectricTestRunner.class)
public class KLineTest {
	static final int W = 302, H = 372;
	static final int RED = 0xFFE84242, GREEN = 0xFF27AA46;

	Activity activity;
	KLine chart;
	TextView[] tvs;
	/**
	 * JUnit makes a new instance for each test, so this list starts empty every time.
	 */
	Calls calls = new Calls();

	@Before
	public void setUp() {
		activity = activity();
		chart = new KLine(activity, null);
		tvs = textViews(activity, 7);
		chart.setDetailTvs(tvs);
		chart.setListener(calls);
		chart.setLandFalg(true);
	}

	/**
	 * High and low sit 0.1 outside the body, so every candle has wicks.
	 */
	static KPoints bar(int date, float open, float close, long vol) {
		KPoints p = new KPoints();
		p.m_nDate = date;
		p.m_fOpenPrice = open;
		p.m_fCurPrice = close;
		p.m_fHighPrice = Math.max(open, close) + 0.1f;
		p.m_fLowPrice = Math.min(open, close) - 0.1f;
		p.m_lVol = vol;
		return p;
	}

	static KData of(KPoints... bars) {
		KData d = new KData();
		d.m_KPoints = bars;
		// The length is the array's length, so every bar passed in counts.
		d.kPointsLen = bars.length;
		return d;
	}

	/** The first date drawn: the window's start label. */
	String startLabel() {
		for (String t : draw(chart, W, H).texts)
			if (t.matches("\\d{4}-\\d{2}-\\d{2}"))
				return t;
		return null;
	}

	@Test
	public void drawsCandlesMovingAveragesScalesVolumeDatesAndHoldLine() {
		KData data = kBars(60);
		chart.setData(data, new DecimalFormat("0.00"));
		Drawn c = draw(chart, W, H);

		// kBars opens run 10.00..10.40 with closes ±0.20, so lows reach 9.70 and highs 10.70, and
		// the five labels step by 0.25. The window's labels come from bar 10, where the 50 candles
		// start, and bar 59.
		assertTrue(c.texts.containsAll(Arrays.asList("10.70", "10.45", "10.20", "9.95", "9.70",
				"最高成交量:1900", "2026-01-11", "2026-03-04", "成交量:1900")));
		DecimalFormat df = new DecimalFormat("0.00");
		KPoints last = data.m_KPoints[59];
		// MA10 and MA20 carry their leading spaces as drawn.
		assertTrue(c.texts.containsAll(Arrays.asList("MA5:" + df.format(last.m_nM5Price),
				" MA10:" + df.format(last.m_nM10Price), " MA20:" + df.format(last.m_nM20Price))));
		// Bar 58 rose (red body), bar 57 fell (green body); their volume bars share the colour.
		assertTrue(c.count(RED, 291, 24, 295, 224) > 0);
		// With the window starting at bar 10, bar 58 is candle 48 at x 291 and bar 57 is candle 47
		// at x 285.
		assertTrue(c.count(GREEN, 285, 24, 290, 224) > 0);
		assertTrue(c.count(RED, 291, 280, 295, 369) > 0);
		assertTrue(c.count(GREEN, 285, 280, 290, 369) > 0);
		// The MA20 line is antialiased: look for its blue, blended with the white behind it.
		int blue = 0;
		for (int x = 1; x < 300; x++)
			for (int y = 24; y < 224; y++) {
				int p = c.bitmap.getPixel(x, y);
				// Counts pixels whose blue beats red by 60 and green by 20; blended blue passes,
				// while white, red and green do not.
				if ((p & 0xFF) > ((p >> 16) & 0xFF) + 60 && (p & 0xFF) > ((p >> 8) & 0xFF) + 20)
					blue++;
			}
		assertTrue(blue > 100);
		// The red already in the band y 101..105 before any hold line, kept for the comparison
		// below.
		int redAtHold = c.count(RED, 1, 101, 300, 106);

		chart.setHoldPrice("10.30");
		c = draw(chart, W, H);
		assertTrue(c.texts.containsAll(Arrays.asList("持", " 持仓线:10.30")));
		// On the 9.70..10.70 scale over y 24..224, 10.30 sits 0.40 below the top, at y 24 + 80 =
		// 104, so a red line across the band adds far more than 200 pixels.
		assertTrue(c.count(RED, 1, 101, 300, 106) > redAtHold + 200);
		// 20 lies far above the scale's top of 10.70, so its label is not expected.
		chart.setHoldPrice("20");
		assertFalse(draw(chart, W, H).texts.contains(" 持仓线:20.00"));

		chart.clearKlineData();
		c = draw(chart, W, H);
		assertTrue(c.texts.isEmpty());
		assertEquals(0, c.count(GREEN, 1, 24, 300, 224));
	}

	@Test
	public void fallingRisingAndFlatCandleColours() {
		chart.setData(of(bar(20260105, 10f, 10.5f, 100), bar(20260106, 10.5f, 10f, 100),
				bar(20260107, 9.8f, 9.8f, 100), bar(20260108, 10.2f, 10.2f, 100)),
				new DecimalFormat("0.00"));
		Drawn c = draw(chart, W, H);
		// Flat candles take their colour from the previous close: 9.80 after 10.00 is green, and
		// 10.20 after 9.80 is red.
		int[] expected = {RED, GREEN, GREEN, RED};
		for (int r = 0; r < 4; r++) {
			int other = expected[r] == RED ? GREEN : RED;
			// Candle r's body spans x 3 + 6r up to 8 + 6r; the other colour must not appear there.
			assertTrue("bar " + r, c.count(expected[r], 3 + 6 * r, 24, 8 + 6 * r, 224) > 0);
			assertEquals("bar " + r, 0, c.count(other, 3 + 6 * r, 24, 8 + 6 * r, 224));
		}
	}

	/**
	 * After DOWN, the first MOVE lands 20 px toward the target, then each move steps by step until
	 * x is within step of it; UP comes at the last x reached.
	 */
	void drag(float from, float to, float step) {
		touch(chart, MotionEvent.ACTION_DOWN, from, 100);
		float x = from + Math.signum(to - from) * 20;
		for (; Math.abs(to - x) >= step; x += Math.signum(to - from) * step)
			touch(chart, MotionEvent.ACTION_MOVE, x, 100);
		touch(chart, MotionEvent.ACTION_UP, x, 100);
	}

	@Test
	public void dragScrollsTheWindowAndStopsAtEitherEnd() {
		chart.setData(kBars(60), new DecimalFormat("0.00"));
		assertEquals("2026-01-11", startLabel());

		// A 40 px drag to the right brings in older bars, and the window now starts at bar 8.
		drag(100, 140, 6);
		assertEquals("2026-01-09", startLabel());
		// A long drag right stops at bar 0, and a long drag left stops at bar 10, where bar 59
		// sits at the right edge.
		drag(20, 290, 6);
		assertEquals("2026-01-01", startLabel());
		drag(290, 10, 6);
		assertEquals("2026-01-11", startLabel());
		// Each of the three drags ends with one 1:false call.
		assertEquals(Arrays.asList("1:false", "1:false", "1:false"), calls.list);
	}

	/**
	 * Two pointers at y 100, at x 20 and 20 + spread, so spread is their distance apart.
	 */
	static MotionEvent pinch(int action, float spread) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 20 + i * spread;
			coords[i].y = 100;
		}
		// Down time and event time are 0 and both precisions are 1; meta state, buttons, device,
		// edges, source and flags are 0.
		return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	void pinchThrough(float... spreads) {
		touch(chart, MotionEvent.ACTION_DOWN, 20, 100);
		// Pointer index 1, shifted into the action, marks the second finger as the one going down.
		chart.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), spreads[0]));
		for (float s : spreads)
			chart.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, s));
		chart.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), spreads[spreads.length - 1]));
		touch(chart, MotionEvent.ACTION_UP, 20, 100);
	}

	@Test
	public void pinchZoomStepsTheCandleWidthWithinItsLimits() {
		chart.setData(kBars(60), new DecimalFormat("0.00"));
		draw(chart, W, H);
		// Each step needs the squared spread ratio to move by more than 0.4.
		pinchThrough(100, 120, 140, 160, 180, 200, 220, 240, 260);
		assertEquals(17, chart.getLineWidth());
		// 300 / 18 = 16 candles: bar 44, 2026-02-17, opens the window.
		assertEquals("2026-02-17", startLabel());

		// Five pinches, each closing from 200 to 40, bring the width down to 1, where the window
		// is expected to start at bar 0.
		pinchThrough(200, 140, 40);
		pinchThrough(200, 140, 40);
		pinchThrough(200, 140, 40);
		pinchThrough(200, 140, 40);
		pinchThrough(200, 140, 40);
		assertEquals(1, chart.getLineWidth());
		assertEquals("2026-01-01", startLabel());
	}

	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void longPressShowsCrosshairAndFillsSevenCellsLiftHidesIt() {
		// Bar 2 opens at 10.20 and closes at 10.40 with a high of 10.50; its low and volume are
		// changed so that every cell holds a distinct value.
		KPoints[] bars = kBars(3).m_KPoints;
		bars[2].m_lVol = 9999;
		bars[2].m_fLowPrice = 9.8f;
		chart.setData(of(bars), new DecimalFormat("0.00"));
		draw(chart, W, H);

		// x 16 falls on candle 2, whose body starts at x 15.
		touch(chart, MotionEvent.ACTION_DOWN, 16, 100);
		// At 600 ms the long press has not fired yet; the next 100 ms reaches 700 and fills the
		// cells.
		idle(600);
		assertEquals("", tvs[0].getText().toString());
		idle(100);
		// Compared with bar 1's close, 9.90.
		assertArrayEquals(new String[]{"2026-01-03", "10.20", "10.40", "9.80", "10.50", "5.05%", "9999"},
				texts(tvs));
		// Against 9.90, the cells for 10.20, 10.40 and 10.50 are red, 9.80 is green, and the
		// change of +0.50 / 9.90 = 5.05% is red.
		assertArrayEquals(new int[]{RED, RED, GREEN, RED, RED}, Arrays.copyOfRange(colors(tvs), 1, 6));
		Drawn c = draw(chart, W, H);
		// The vertical line crosses the volume area at bar 2's centre.
		assertTrue(c.count(0xFF999999, 15, 290, 18, 369) > 100);

		// The press sent 1:true and the lift adds 1:false; after the lift the vertical line is
		// gone from the volume area.
		touch(chart, MotionEvent.ACTION_UP, 16, 100);
		assertEquals(Arrays.asList("1:true", "1:false"), calls.list);
		assertEquals(0, draw(chart, W, H).count(0xFF999999, 15, 290, 18, 369));
	}

	@Test
	public void aMoveBeforeSevenHundredMillisecondsCancelsTheLongPress() {
		chart.setData(kBars(60), new DecimalFormat("0.00"));
		draw(chart, W, H);
		touch(chart, MotionEvent.ACTION_DOWN, 100, 100);
		idle(300);
		// The 20 px move at 300 ms comes before the press reaches 700 ms, so the next 700 ms of
		// idling fills nothing and sends no call.
		touch(chart, MotionEvent.ACTION_MOVE, 120, 100);
		idle(700);
		assertEquals("", tvs[0].getText().toString());
		assertTrue(calls.list.isEmpty());
	}

	@Test
	public void portraitTakesNoGesturesAndLiftTellsTheListener() {
		// Undoes the landscape setting from setUp; a long hold and a lift then give only 0:null,
		// with the cells left empty.
		chart.setLandFalg(false);
		chart.setData(kBars(60), new DecimalFormat("0.00"));
		draw(chart, W, H);
		touch(chart, MotionEvent.ACTION_DOWN, 100, 100);
		idle(800);
		touch(chart, MotionEvent.ACTION_UP, 100, 100);
		assertEquals(Arrays.asList("0:null"), calls.list);
		assertEquals("", tvs[0].getText().toString());
	}

	@Test
	public void minuteCycleLabelsShowDateAndTime() {
		KPoints[] bars = kBars(2).m_KPoints;
		// For minute cycles m_nDate holds HHMMSS and m_nDate2 the date, and both appear in the
		// labels.
		bars[0].m_nDate = 93000;
		bars[0].m_nDate2 = 20260105;
		bars[1].m_nDate = 93057;
		bars[1].m_nDate2 = 20260105;
		chart.setKlineCycle(KLine.KLINE_CYCLE_5MIN);
		chart.setData(of(bars), new DecimalFormat("0.00"));
		Drawn c = draw(chart, W, H);
		// Start and end labels: the end's 57 seconds are cut off there.
		assertEquals(2, Collections.frequency(c.texts, "2026-01-05 09:30"));

		// x 10 falls on candle 1, whose body starts at x 9; its cell drops the year and shows the
		// date with the time.
		touch(chart, MotionEvent.ACTION_DOWN, 10, 100);
		idle(700);
		// 57 seconds round up to the next minute.
		assertEquals("01-05 09:31", tvs[0].getText().toString());
	}
}
