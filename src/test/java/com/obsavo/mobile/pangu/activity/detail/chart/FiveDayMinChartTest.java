package com.obsavo.mobile.pangu.activity.detail.chart;

import static com.obsavo.mobile.pangu.activity.detail.chart.ChartTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * At 507 x 327 (density 1) the price area spans x 3..503, y 6..205 and slot i sits at x 3 + 2i;
 * the volume area spans y 227..327.
 */
@RunWith(RobolectricTestRunner.class)
public class FiveDayMinChartTest {
	static final int W = 507, H = 327;
	static final int PRICE = 0xFF018DFE, RED = 0xFFE84242, GREEN = 0xFF27AA46, GREY = 0xFF999999;

	Activity activity;
	FiveDayMinChart chart;

	@Before
	public void setUp() {
		activity = activity();
		chart = new FiveDayMinChart(activity, null);
	}

	/** Five days of three minutes each; every day after the first opens with a jump. */
	static FiveDayMinData fiveDays() {
		float[] prices = {10f, 10.1f, 10.2f, 9.6f, 9.7f, 9.8f, 10.4f, 10.3f, 10.2f, 10f, 9.9f, 9.8f,
				10.2f, 10.3f, 10.1f};
		int[] times = {93000, 100000, 150000};
		FiveDayMinData d = new FiveDayMinData();
		d.m_fPreClosePrice = 10f;
		for (int i = 0; i < prices.length; i++) {
			MinPoint p = minPoint(times[i % 3], prices[i], prices[i], i == 4 ? 5000 : 1000);
			p.m_nDateNum = "12-0" + (i / 3 + 1);
			p.isJumpPoint = i > 0 && i % 3 == 0;
			if (i % 3 == 0)
				d.dayPosVec.add(i);
			d.minPoints[d.minPointsLen++] = p;
		}
		return d;
	}

	@Test
	public void drawsFiveDaysWithDayLabelsScalesAndVolume() {
		chart.setData(fiveDays(), new DecimalFormat("#0.00"));
		Drawn c = draw(chart, W, H);

		assertTrue(c.texts.containsAll(Arrays.asList("12-01", "12-02", "12-03", "12-04", "12-05")));
		assertTrue(c.texts.containsAll(Arrays.asList("10.40", "10.20", "10.00", "9.80", "9.60",
				"4.00%", "2.00%", "0.00%", "-2.00%", "-4.00%", "最高成交量:5000")));
		// The day's high, 10.40 at slot 6, is the top of the scale.
		assertEquals(7, c.topOf(PRICE, 13, 17, 0, 205));
		// Slot 4 has the largest volume and rose from slot 3: a full red bar.
		assertEquals(226, c.topOf(RED, 11, 12, 200, H));
	}

	@Test
	public void jumpPointDrawsItsVolumeBarButNoPriceSegmentIntoIt() {
		chart.setData(fiveDays(), new DecimalFormat("#0.00"));
		Drawn c = draw(chart, W, H);
		// Slot 2 is at x 7 and slot 3, a jump, at x 9: nothing joins them; slot 3 to 4 is joined.
		assertEquals(0, c.count(PRICE, 8, 6, 9, 205));
		assertTrue(c.count(PRICE, 10, 6, 11, 205) > 0);
		// The jump fell from the day before: its bar is green.
		assertTrue(c.count(GREEN, 9, 242, 10, H) > 0);
	}

	@Test
	public void landscapeTouchShowsCrosshairFillsDetailsAndLogs() {
		TextView[] tvs = textViews(activity, 5);
		Calls calls = new Calls();
		chart.setDetailTvs(tvs);
		chart.setListener(calls);
		chart.setViewLand(true);
		chart.setData(fiveDays(), new DecimalFormat("#0.00"));
		draw(chart, W, H);
		ShadowLog.clear();

		touch(chart, MotionEvent.ACTION_DOWN, 12, 150);
		assertArrayEquals(new String[]{"10:00", "9.70", "9.70", "-3.00%", "5000手"}, texts(tvs));
		assertEquals(GREEN, tvs[1].getCurrentTextColor());
		assertEquals(GREEN, tvs[3].getCurrentTextColor());
		ShadowLog.LogItem log = ShadowLog.getLogsForTag("--TPY ").get(0);
		assertEquals(Log.ERROR, log.type);
		assertEquals("fiveDayChart:9.7|9.7|10.0", log.msg);
		touch(chart, MotionEvent.ACTION_MOVE, 18, 150);
		assertArrayEquals(new String[]{"10:00", "10.30", "10.30", "3.00%", "1000手"}, texts(tvs));
		assertEquals(RED, tvs[2].getCurrentTextColor());
		// The horizontal line leaves the touch and snaps to slot 7's price, 10.30 at y 31.
		assertTrue(draw(chart, W, H).count(GREY, 150, 29, 420, 34) > 200);

		touch(chart, MotionEvent.ACTION_UP, 18, 150);
		assertEquals(Arrays.asList("1:true", "1:true", "1:false"), calls.list);
		assertEquals(0, draw(chart, W, H).count(GREY, 150, 29, 420, 34));

		chart.setViewLand(false);
		touch(chart, MotionEvent.ACTION_DOWN, 12, 150);
		touch(chart, MotionEvent.ACTION_UP, 12, 150);
		assertEquals("0:null", calls.list.get(3));
		assertEquals(4, calls.list.size());
	}

	/** Past 250 points only the newest 250 are shown; a touch picks among those. */
	@Test
	public void touchPastTwoHundredFiftyPointsPicksFromTheShownWindow() {
		TextView[] tvs = textViews(activity, 5);
		chart.setDetailTvs(tvs);
		chart.setViewLand(true);
		FiveDayMinData d = new FiveDayMinData();
		d.m_fPreClosePrice = 10f;
		d.minPoints = new MinPoint[300];
		for (int i = 0; i < 300; i++)
			d.minPoints[d.minPointsLen++] = minPoint((9 + i / 60) * 10000 + i % 60 * 100, 10f, 10f, i);
		chart.setData(d, new DecimalFormat("#0.00"));
		draw(chart, W, H);

		// Slot 4 of the window holds point 54.
		touch(chart, MotionEvent.ACTION_DOWN, 12, 150);
		assertEquals("9:54", tvs[0].getText().toString());
		assertEquals("54手", tvs[4].getText().toString());
		assertTrue(draw(chart, W, H).count(GREY, 11, 6, 14, 205) > 150);
	}
}
