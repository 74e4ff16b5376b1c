package com.obsavo.mobile.pangu.activity.detail.chart;

import static com.obsavo.mobile.pangu.activity.detail.chart.ChartTestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.obsavo.mobile.pangu.activity.detail.chart.klineindex.VOLUME;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

/**
 * The index panel on three bars worked by hand: closes 10, 12, 10.50 (highs 11, 12, 12; lows 9,
 * 10, 10). In landscape at 302 x 372 the panel spans y 272..369 and the info row sits above it.
 */
@RunWith(RobolectricTestRunner.class)
public class KLineIndexTest {
	static final int YELLOW = 0xFFF0BC08;

	static KData threeBars(long v0, long v1, long v2) {
		KData d = kBars(3);
		float[][] ohlc = {{10, 11, 9, 10}, {10, 12, 10, 12}, {12, 12, 10, 10.5f}};
		long[] vols = {v0, v1, v2};
		for (int i = 0; i < 3; i++) {
			KPoints p = d.m_KPoints[i];
			p.m_fOpenPrice = ohlc[i][0];
			p.m_fHighPrice = ohlc[i][1];
			p.m_fLowPrice = ohlc[i][2];
			p.m_fCurPrice = ohlc[i][3];
			p.m_lVol = vols[i];
		}
		return d;
	}

	@Test
	public void eachIndexIsComputedDrawnAndShownOnTheInfoRow() {
		KLine chart = new KLine(activity(), null);
		chart.setLandFalg(true);
		chart.setData(threeBars(100, 300, 200), new DecimalFormat("0.00"));
		List<List<String>> rows = Arrays.asList(
				Arrays.asList("成交量:200"),
				// RSI: SMA(gain)/SMA(|change|) with weight 1; for 6: (5/18)/(19/36) = 52.63.
				Arrays.asList("RSI6:52.63", "  RSI12:55.00", "  RSI24:56.10"),
				// RSV over 9 bars 50, 100, 50; K, D smooth by 3; J = 3K - 2D.
				Arrays.asList("K:61.11", "  D:57.41", "  J:68.52"),
				// EMA12 - EMA26 = 0.163, its EMA9 0.058, bar 2 * (0.163 - 0.058).
				Arrays.asList("MACD:0.210", "  DIFF:0.163", "  DEA:0.058"),
				// 100 * (12 - 10.5) / (12 - 9)
				Arrays.asList("WR:50.00"),
				// Up volume 300 against down volume 200: 600 / 400.
				Arrays.asList("VR:150.00"));
		for (int type = 0; type < 6; type++) {
			chart.setIndexType(type);
			Drawn c = draw(chart, 302, 372);
			assertTrue("type " + type + " " + c.texts, c.texts.containsAll(rows.get(type)));
			int yellow = c.count(YELLOW, 1, 272, 301, 369);
			assertTrue("type " + type, type == 0 ? yellow == 0 : yellow > 0);
		}
		// Volumes past the int range: VR sums them as long.
		chart.setData(threeBars(100, 3_000_000_000L, 2_000_000_000L), new DecimalFormat("0.00"));
		chart.setIndexType(5);
		assertTrue(draw(chart, 302, 372).texts.contains("VR:150.00"));
	}

	/** In a steady rise every visible MACD value is positive: zero lies below the panel. */
	@Test
	public void macdInAnUptrendKeepsZeroAndBarsOnTheLinesScale() {
		KLine chart = new KLine(activity(), null);
		chart.setLandFalg(true);
		KData d = kBars(60);
		for (int i = 0; i < 60; i++) {
			KPoints p = d.m_KPoints[i];
			p.m_fCurPrice = (float) (10 * Math.pow(1.03, i));
			p.m_fOpenPrice = p.m_fCurPrice / 1.03f;
			p.m_fHighPrice = p.m_fCurPrice;
			p.m_fLowPrice = p.m_fOpenPrice;
		}
		chart.setData(d, new DecimalFormat("0.00"));
		chart.setIndexType(3);
		Drawn c = draw(chart, 302, 372);
		// No dashed zero line inside the panel; the bars rise from its bottom edge and stay in it.
		assertEquals(0, c.count(0xFF000000, 2, 272, 300, 369));
		assertTrue(c.count(0xFFFA2F3B, 2, 368, 300, 369) > 0);
		assertEquals(0, c.count(0xFFFA2F3B, 0, 0, 302, 272));
	}

	@Test
	public void volumeDrawsBarsAndAWanScale() {
		KLine chart = new KLine(activity(), null);
		chart.setData(threeBars(9999, 61728, 123456), new DecimalFormat("0.00"));
		VOLUME volume = new VOLUME(chart, 14);
		volume.setData(chart);
		Rect rect = new Rect(0, 0, 100, 102);
		volume.setRect(rect, rect);
		volume.setPaintIndex(0, 3);
		Drawn c = new Drawn(Bitmap.createBitmap(100, 102, Bitmap.Config.ARGB_8888));
		volume.paint(c);

		assertEquals(Arrays.asList("12万", "6万"), c.texts);
		assertEquals("9999", volume.getVolumeInfo(0));
		assertEquals("12万", volume.getVolumeInfo(2));
		// Bar 2 fell: filled, the full height. Bar 1 rose: hollow, half the height.
		assertEquals(2, c.topOf(0xFF54FFFF, 15, 19, 0, 102));
		assertTrue(c.count(0xFF54FFFF, 15, 2, 19, 102) > 300);
		// Its antialiased outline is reddish at x 9 from y 52 down; inside stays clear.
		int first = -1, reddish = 0;
		for (int y = 0; y < 102; y++) {
			int p = c.bitmap.getPixel(9, y);
			if (((p >> 16) & 0xFF) > ((p >> 8) & 0xFF) + 50) {
				first = first < 0 ? y : first;
				reddish++;
			}
		}
		assertEquals(52, first, 1);
		assertEquals(50, reddish, 1);
		assertEquals(2 * 40, c.count(0, 10, 55, 12, 95));
	}
}
