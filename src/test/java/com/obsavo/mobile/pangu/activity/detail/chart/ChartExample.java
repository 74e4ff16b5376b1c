/*
 * Runs all three charts on one landscape screen, fed by oneDay, fiveDays and sixtyDays. All three
 * builders draw their prices from wave, so every series moves on the same slow swing plus a faster
 * ripple around 10. Each chart is laid out and drawn once before its touch, so the touch lands on
 * drawn positions. It is drawn again after the wait, so the saved picture holds the crosshair.
 */
package com.obsavo.mobile.pangu.activity.detail.chart;

import static com.obsavo.mobile.pangu.activity.detail.chart.ChartTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.time.Duration;
import java.util.Arrays;

/**
 * The library's example, run with {@code mvn -B test -Dtest=ChartExample}: a stock-detail screen
 * on a landscape phone that shows the three charts, touches each once so its crosshair shows,
 * prints the detail cells and listener calls, and writes target/example/{min,fiveday,kline}.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class ChartExample {
	/**
	 * At xhdpi's density of 2, 1280 x 640 px is the 640 x 360 dp screen that the qualifiers set.
	 */
	static final int W = 1280, H = 640;

	@Test
	public void stockDetailScreen() throws Exception {
		Activity activity = activity();
		LinearLayout screen = new LinearLayout(activity);
		activity.setContentView(screen);
		// The three charts share one formatter, so every price they show has two decimals.
		DecimalFormat df = new DecimalFormat("#0.00");

		MinChart min = new MinChart(activity, null);
		FiveDayMinChart fiveDay = new FiveDayMinChart(activity, null);
		KLine kline = new KLine(activity, null);
		min.setData(oneDay(), df);
		fiveDay.setData(fiveDays(), df);
		kline.setData(sixtyDays(), df);
		kline.setIndexType(3); // MACD
		kline.setHoldPrice("10.10");
		min.setViewLand(true);
		fiveDay.setViewLand(true);
		kline.setLandFalg(true);

		String[] names = {"min", "fiveday", "kline"};
		View[] charts = {min, fiveDay, kline};
		// KLine gets seven detail cells and the minute charts get five, the same counts the chart
		// tests use.
		TextView[][] cells = {textViews(activity, 5), textViews(activity, 5), textViews(activity, 7)};
		min.setDetailTvs(cells[0]);
		fiveDay.setDetailTvs(cells[1]);
		kline.setDetailTvs(cells[2]);
		new File("target/example").mkdirs();
		for (int i = 0; i < 3; i++) {
			// The lambda captures name, a final copy made on each pass, because i keeps changing.
			final String name = names[i];
			((BaseControl) charts[i]).setListener((nFunc, oParam) ->
					System.out.println(name + " listener: OnAction(" + nFunc + ", " + oParam + ")"));
			screen.addView(charts[i]);
			draw(charts[i], W, H);
			// A touch at 30% of the width; KLine wants it held for 700 ms.
			touch(charts[i], MotionEvent.ACTION_DOWN, W * 0.3f, H * 0.3f);
			// Runs the main-looper tasks that fall due within the next 700 ms, such as a delayed
			// long press, without a real wait.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
			System.out.println(name + " details: " + Arrays.toString(texts(cells[i])));
			Bitmap picture = draw(charts[i], W, H).bitmap;
			// try-with-resources closes the stream even if compress throws; PNG is lossless, so
			// the quality of 100 is only a hint.
			try (FileOutputStream out = new FileOutputStream("target/example/" + name + ".png")) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		System.out.println("wrote target/example/min.png, fiveday.png, kline.png");
	}

	/**
	 * A swing of ±0.25 with a period of about 126 steps plus a ripple of ±0.08 with a period of
	 * about 19 steps, so prices stay within 10 ± 0.33.
	 */
	static float wave(int i) {
		return (float) (0.25 * Math.sin(i / 20.0) + 0.08 * Math.sin(i / 3.0));
	}

	/** 9:30 to 11:30 and 13:01 to 15:00, with the running average price. */
	static MinData oneDay() {
		MinData d = new MinData();
		d.m_fPreClosePrice = 10f;
		double amount = 0, volume = 0;
		for (int i = 0; i < 241; i++) {
			// Indexes 0..120 run from 9:30 to 11:30; from 121 on, 90 minutes are skipped, so index
			// 121 is 13:01 and 240 is 15:00.
			int minutes = 9 * 60 + 30 + (i <= 120 ? i : i + 90);
			float price = 10f + wave(i);
			double vol = 800 + 600 * Math.abs(Math.sin(i / 7.0));
			// Amount and volume build up from the open, so the average handed to minPoint is the
			// volume-weighted price so far.
			amount += price * vol;
			volume += vol;
			// Minutes since midnight become HHMMSS: 570 becomes 9 * 100 + 30 = 930, and times 100
			// gives 93000.
			d.minPoints[d.minPointsLen++] = minPoint((minutes / 60 * 100 + minutes % 60) * 100, price,
					(float) (amount / volume), vol);
		}
		return d;
	}

	/** Five days of 48 five-minute points; each day after the first opens with a jump. */
	static FiveDayMinData fiveDays() {
		FiveDayMinData d = new FiveDayMinData();
		d.m_fPreClosePrice = 10f;
		for (int day = 0; day < 5; day++) {
			// Records the index where each day starts: 0, 48, 96, 144 and 192.
			d.dayPosVec.add(d.minPointsLen);
			for (int j = 0; j < 48; j++) {
				int i = day * 48 + j;
				// The steps are five minutes apart, and the second half of the day is shifted by
				// 90 minutes, so j 23 is 11:25 and j 24 is 13:00.
				int minutes = 9 * 60 + 30 + j * 5 + (j < 24 ? 0 : 90);
				// Adding day * 0.05 raises each later day, which leaves a gap in price at the
				// first point of every day.
				float price = 10f + wave(i) + day * 0.05f;
				MinPoint p = minPoint((minutes / 60 * 100 + minutes % 60) * 100, price, price - 0.02f,
						1000 + 700 * Math.abs(Math.sin(i / 5.0)));
				p.m_nDateNum = "12-0" + (day + 1);
				p.isJumpPoint = day > 0 && j == 0;
				d.minPoints[d.minPointsLen++] = p;
			}
		}
		return d;
	}

	/** Sixty trading days from 2026-09-01 with MA5, MA10 and MA20 filled where they exist. */
	static KData sixtyDays() {
		KData d = kBars(60);
		for (int i = 0; i < 60; i++) {
			KPoints p = d.m_KPoints[i];
			// i / 30 adds 100 to move to the next month and i % 30 sets the day, so bars 0..29 and
			// 30..59 fill days 1..30 of two months, weekends included.
			p.m_nDate = 20260901 + i / 30 * 100 + i % 30;
			// Open and close sample wave two steps apart, so each bar rises or falls with the
			// slope of the curve there.
			p.m_fOpenPrice = 10f + wave(i * 3);
			p.m_fCurPrice = 10f + wave(i * 3 + 2);
			p.m_fHighPrice = Math.max(p.m_fOpenPrice, p.m_fCurPrice) + 0.06f;
			p.m_fLowPrice = Math.min(p.m_fOpenPrice, p.m_fCurPrice) - 0.06f;
			p.m_lVol = 20000 + (long) (90000 * Math.abs(Math.sin(i / 4.0)));
		}
		// ma averages the closes of bar i and the bars before it, all of which the first loop has
		// set; it gives 0 for bars before index 4, 9 or 19.
		for (int i = 0; i < 60; i++) {
			KPoints p = d.m_KPoints[i];
			p.m_nM5Price = ma(d, i, 5);
			p.m_nM10Price = ma(d, i, 10);
			p.m_nM20Price = ma(d, i, 20);
		}
		return d;
	}
}
