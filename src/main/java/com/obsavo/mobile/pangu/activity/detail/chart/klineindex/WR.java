/*
 * Computes Williams %R for every bar over two lookbacks, WR_N and WR_N1 bars, and draws the WR_N
 * series as a polyline, labelling the window's maximum in the scale rectangle. setData loads KData
 * from the KLine and fills both rows of arCurves. setPaintIndex then fixes the visible window and
 * scans both rows for Max1 and Min1, setRect gives the drawing areas, and paint draws. getWInfo
 * and getRInfo read the two rows at an absolute bar index for display.
 */
package com.obsavo.mobile.pangu.activity.detail.chart.klineindex;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.obsavo.mobile.pangu.activity.detail.chart.KData;
import com.obsavo.mobile.pangu.activity.detail.chart.KLine;

import java.text.DecimalFormat;

public class WR {
	
	private int scaleColor = 0xff777777; // 坐标轴字体颜色
	private int wLineColor = 0xfff0bc08; // W线颜色
	private final int WR_N = 10; // WR默认参数
	private final int WR_N1 = 6; // WR默认参数
	
	DecimalFormat df = new DecimalFormat("0.00");
	Paint paint = new Paint();

	private KLine m_KChart;
	private KData m_KData;
	private Rect m_rectScales = new Rect(); // 坐标区域
	private Rect m_rect = new Rect(); // W区域

	/**
	 * Range of the visible window across both rows of arCurves, although only row 0 is plotted.
	 */
	float Max1, Min1; // 当前屏面所有指数之最大/小值

	public IndexExpMA ExpMA = new IndexExpMA();

	public WR(KLine kChart, float fontSize) {

		m_KChart = kChart;

		paint.setTextSize(fontSize);

	}

	public void paint(Canvas canvas) {
		if (m_KChart == null || m_KData == null || m_KData.m_KPoints == null) {
			return;
		}
		DrawScalesOfVolume(canvas);
		DrawChart(canvas);
	}

	// 画坐标
	private void DrawScalesOfVolume(Canvas canvas) {
		paint.setAntiAlias(true);

		// 画坐标
		paint.setColor(scaleColor);
		canvas.drawText(df.format(Max1), m_rectScales.left, m_rectScales.top + 2 + paint.getTextSize(), paint);

	}

	// 绘制折线
	private void DrawChart(Canvas canvas) {

		float lw = 0, ww = 0;
		// Segment i joins bar startPos+i-1 to bar startPos+i, so drawing starts at 1 once a chart
		// is present. paint returns early without a chart.
		int i = 0;
		if (m_KChart != null) {
			lw = m_KChart.getLineWidth();
			ww = lw + 1;
			i = 1;
		}
		float x0 = 0, x1 = 0;
		int HH = m_rect.height() - 2;
		int LEFT = m_rect.left;
		int TOP = m_rect.top;
		// Whether or not the signs match, mm works out to Max1 - Min1. Max1 80 with Min1 20 gives
		// 60, and Max1 80 with Min1 0 gives 80.
		float mm = Math.abs(Max1) + Math.abs(Min1);
		if ((Max1 * Min1) > 0)
			mm = Math.abs(Math.abs(Max1) - Math.abs(Min1));
		paint.setAntiAlias(false);

		paint.setStyle(Paint.Style.STROKE);

		if (arCurves == null)
			return;

		float oldStrokeWidth = paint.getStrokeWidth();
		paint.setStrokeWidth(3);

		// A flat window (mm of 0) gives a zero scale, so every point sits on TOP instead of
		// dividing by zero.
		double tempD = mm > 0 ? HH / mm : 0;

		for (; i < m_length; i++) {
			try {
				if (m_KChart != null) {
					x0 = LEFT + i * ww;
					x1 = x0 + ww;
				}
				// The float cast keeps sub-pixel y positions, unlike the int truncation in VR.
				float y0 = TOP + (float) ((Max1 - arCurves[0][i + startPos - 1]) * tempD);
				float y1 = TOP + (float) ((Max1 - arCurves[0][i + startPos]) * tempD);

				paint.setColor(wLineColor);
				canvas.drawLine(x0, y0, x1, y1, paint);
			} catch (Exception ex) {

				System.out.println("WR Exception i is:[" + i + "]startPos is:[" + startPos + "] arCurves length is:["
						+ arCurves[0].length + "]");
			}
		}

		paint.setStrokeWidth(oldStrokeWidth);

	}

	public void setData() { // 数据改变时重新计算

		try {
			calc();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private int startPos = -1;
	private int m_length = -1;

	public void setPaintIndex(int startPos, int length) {

		this.startPos = startPos;
		m_length = length;
		getMaxMin();

	}

	// 画布区域
	public void setRect(Rect rect, Rect Scales) {
		m_rect = rect;
		m_rectScales = Scales;
	}

	private float arCurves[][]; // WR曲线之数据源 0 为WR_N周期、1为WR_N1周期

	// 计算数据
	private void calc() {

		if (m_KChart != null) {
			m_KData = m_KChart.getKData();
		}

		if (m_KData == null || m_KData.m_KPoints == null)
			return;
		int length = m_KData.m_KPoints.length;
		if (length > 0) { // 仅当数据大于0才需要计算

			float hhv;
			float llv;
			// Row 0 holds the WR_N series and row 1 the WR_N1 series, both indexed by absolute bar
			// position.
			arCurves = new float[2][length];
			for (int i = 0; i < length; i++) {

				hhv = HHV(m_KData, i, WR_N);
				llv = LLV(m_KData, i, WR_N);
				// %R = 100 * (highest high - close) / (highest high - lowest low). With high 20,
				// low 10 and close 12 this is 80. A zero range yields 0.
				arCurves[0][i] = ((hhv - llv) > 0 ? 100 * (hhv - m_KData.m_KPoints[i].m_fCurPrice) / (hhv - llv) : 0);

				hhv = HHV(m_KData, i, WR_N1);
				llv = LLV(m_KData, i, WR_N1);
				arCurves[1][i] = ((hhv - llv) > 0 ? 100 * (hhv - m_KData.m_KPoints[i].m_fCurPrice) / (hhv - llv) : 0);

			}

		}

	}

	private void getMaxMin() {

		if (arCurves == null)
			return;

		// Seeding from the first visible value of row 0 means both extremes come from actual data
		// rather than fixed bounds.
		Max1 = Min1 = arCurves[0][startPos];

		for (int i = 0; i < m_length; i++) {

			if (Max1 < arCurves[0][i + startPos])
				Max1 = arCurves[0][i + startPos];
			if (Min1 > arCurves[0][i + startPos])
				Min1 = arCurves[0][i + startPos];
			if (Max1 < arCurves[1][i + startPos])
				Max1 = arCurves[1][i + startPos];
			if (Min1 > arCurves[1][i + startPos])
				Min1 = arCurves[1][i + startPos];

		}

	}

	public String getWInfo(int nPos) {

		if (arCurves == null)
			return "";

		return df.format(arCurves[0][nPos]);
	}

	/**
	 * Row 1 uses the shorter WR_N1 lookback.
	 */
	public String getRInfo(int nPos) {

		if (arCurves == null)
			return "";

		return df.format(arCurves[1][nPos]);
	}

	/**
	 * Sets both the label colour and the plotted line colour.
	 */
	public void setScaleColor(int a_scaleColor, int a_wColor) {
		scaleColor = a_scaleColor;
		wLineColor = a_wColor;
	}

	// 求aStartPos~aStartPos-aCycle内最高价最大值
	private float HHV(KData kData, int aStartPos, int aCycle) {

		// Starts from the bar's own high and loops over the earlier bars in the window. aStartPos
		// 12 with aCycle 10 covers bars 3..12, ten bars in all, and near the start of the data the
		// window is clamped to bar 0.
		float high = kData.m_KPoints[aStartPos].m_fHighPrice;

		int i = ((aStartPos - aCycle + 1) > 0 ? (aStartPos - aCycle + 1) : 0);
		for (; i < aStartPos; i++) {

			high = (high > kData.m_KPoints[i].m_fHighPrice ? high : kData.m_KPoints[i].m_fHighPrice);
		}
		return high;
	}

	// 求aStartPos~aStartPos-aCycle内最低价最小值
	private float LLV(KData kData, int aStartPos, int aCycle) {

		// Works like HHV but on lows, keeping the smaller value at each step.
		float low = kData.m_KPoints[aStartPos].m_fLowPrice;

		int i = ((aStartPos - aCycle + 1) > 0 ? (aStartPos - aCycle + 1) : 0);
		for (; i < aStartPos; i++) {

			low = (low < kData.m_KPoints[i].m_fLowPrice ? low : kData.m_KPoints[i].m_fLowPrice);
		}
		return low;
	}


}
