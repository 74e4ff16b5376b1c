package com.obsavo.mobile.pangu.activity.detail.chart;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** What the chart tests share: a host Activity, layout and drawing, touches and a listener. */
final class ChartTestSupport {

	static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** A Canvas over a Bitmap that also keeps every text drawn on it. */
	static class Drawn extends Canvas {
		final Bitmap bitmap;
		final List<String> texts = new ArrayList<>();

		Drawn(Bitmap bitmap) {
			super(bitmap);
			this.bitmap = bitmap;
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
			super.drawText(text, x, y, paint);
		}

		/** Pixels of exactly this colour in the box [left, right) x [top, bottom). */
		int count(int color, int left, int top, int right, int bottom) {
			int n = 0;
			for (int x = Math.max(left, 0); x < Math.min(right, bitmap.getWidth()); x++)
				for (int y = Math.max(top, 0); y < Math.min(bottom, bitmap.getHeight()); y++)
					if (bitmap.getPixel(x, y) == color)
						n++;
			return n;
		}

		/** The topmost y in [top, bottom) where columns [left, right) hold this colour, or -1. */
		int topOf(int color, int left, int right, int top, int bottom) {
			for (int y = top; y < bottom; y++)
				if (count(color, left, y, right, y + 1) > 0)
					return y;
			return -1;
		}
	}

	/** Lays the view out at w x h, as its parent would, and draws it. */
	static Drawn draw(View view, int w, int h) {
		view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, w, h);
		Drawn canvas = new Drawn(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return canvas;
	}

	static boolean touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		boolean handled = view.dispatchTouchEvent(event);
		event.recycle();
		return handled;
	}

	static TextView[] textViews(Activity activity, int n) {
		TextView[] tvs = new TextView[n];
		for (int i = 0; i < n; i++)
			tvs[i] = new TextView(activity);
		return tvs;
	}

	static String[] texts(TextView[] tvs) {
		String[] s = new String[tvs.length];
		for (int i = 0; i < tvs.length; i++)
			s[i] = tvs[i].getText().toString();
		return s;
	}

	static int[] colors(TextView[] tvs) {
		int[] c = new int[tvs.length];
		for (int i = 0; i < tvs.length; i++)
			c[i] = tvs[i].getCurrentTextColor();
		return c;
	}

	/** An AppOper that keeps its calls as "nFunc:oParam". */
	static class Calls implements AppOper {
		final List<String> list = new ArrayList<>();

		@Override
		public void OnAction(int nFunc, Object oParam) {
			list.add(nFunc + ":" + oParam);
		}
	}

	static MinPoint minPoint(int time, float price, float avg, double vol) {
		MinPoint p = new MinPoint();
		p.m_nMinuteNum = time;
		p.m_fCurPrice = price;
		p.m_fAvgPrice = avg;
		p.m_nVol = vol;
		return p;
	}

	/**
	 * n daily bars from 2026-01-01 (28-day months), alternately rising and falling by 0.20 from
	 * opens of 10.00 to 10.40, volumes 1000 to 1900, MA5/10/20 of the closes where they exist.
	 */
	static KData kBars(int n) {
		KData d = new KData();
		d.m_KPoints = new KPoints[n];
		d.kPointsLen = n;
		for (int i = 0; i < n; i++) {
			KPoints p = new KPoints();
			p.m_nDate = 20260101 + i / 28 * 100 + i % 28;
			p.m_fOpenPrice = 10 + i % 5 * 0.1f;
			p.m_fCurPrice = p.m_fOpenPrice + (i % 2 == 0 ? 0.2f : -0.2f);
			p.m_fHighPrice = Math.max(p.m_fOpenPrice, p.m_fCurPrice) + 0.1f;
			p.m_fLowPrice = Math.min(p.m_fOpenPrice, p.m_fCurPrice) - 0.1f;
			p.m_lVol = 1000 + i % 10 * 100;
			d.m_KPoints[i] = p;
			p.m_nM5Price = ma(d, i, 5);
			p.m_nM10Price = ma(d, i, 10);
			p.m_nM20Price = ma(d, i, 20);
		}
		return d;
	}

	/** The average close of the n bars that end at end, or 0 before there are n. */
	static float ma(KData d, int end, int n) {
		if (end < n - 1)
			return 0;
		float sum = 0;
		for (int i = end - n + 1; i <= end; i++)
			sum += d.m_KPoints[i].m_fCurPrice;
		return sum / n;
	}
}
