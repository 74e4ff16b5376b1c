/*
 * Computes and draws the KDJ index for a candlestick chart. setData pulls points from the KLine
 * chart and fills arCurves. A 9-bar RSV is smoothed by a 3-cycle SMA into K (row 0), K is smoothed
 * again into D (row 1), and J = 3K − 2D goes into row 2. setPaintIndex picks the visible window
 * and finds one max/min shared by all three rows. paint uses that range to draw the two scale
 * labels and the three polylines inside the rectangles from setRect. setData, setRect and
 * setPaintIndex must run before paint.
 */
package com.obsavo.mobile.pangu.activity.detail.chart.klineindex;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.obsavo.mobile.pangu.activity.detail.chart.KData;
import com.obsavo.mobile.pangu.activity.detail.chart.KLine;
import com.obsavo.mobile.pangu.activity.detail.chart.KPoints;
import com.obsavo.mobile.pangu.log.LogHelper;

import java.text.DecimalFormat;

public class KDJ {
	private int kLineColor = 0xFFF0BC08;
	private int dLineColor = 0xFFEF0621;
	private int jLineColor = 0xFF018DFE;
	private int scaleColor = 0xff777777;
	DecimalFormat df = new DecimalFormat("0.00");

	/**
	 * KDJ_N is the high/low lookback in bars; KDJ_M1 and KDJ_M2 are the SMA cycles for K and D.
	 */
	private final int KDJ_N = 9;
	private final int KDJ_M1 = 3;
	private final int KDJ_M2 = 3;

	private Rect m_rectScales;
	private KLine m_KChart;
	private KData m_KData;
	Paint paint = new Paint();
	private Rect m_rect = new Rect();
	private int startPos = -1;
	private int length = -1;
	private float arCurves[][];
	float Max, Min;
	float Max1, Max2;
	float Min1, Min2;

	/*
	 * KLine object is necessary to construct a KDJ class.
	 */
	public KDJ(KLine mChart, float fontSize) {
		m_KChart = mChart;
		paint.setTextSize(fontSize);
	}

	/*
	 * paint.
	 */
	public void paint(Canvas canvas) {
		// m_KData is only assigned in calc, so nothing is drawn until setData has run.
		if (m_KChart == null || m_KData == null || m_KData.m_KPoints == null) {
			return;
		}
		DrawScalesOfVolume(canvas);
		DrawChart(canvas);
	}

	/*
	 * set the range of points to paint.
	 */
	public void setPaintIndex(int startPos, int length) {
		this.startPos = startPos;
		this.length = length;
		LogHelper.e("--TPY KDJ Kline:", "startPos:"+startPos+",Len:"+length);
		// getMaxMin returns early while arCurves is null, so call this after setData or Max/Min
		// stay stale.
		getMaxMin();
	}

	private void DrawScalesOfVolume(Canvas canvas) {
		paint.setAntiAlias(true); //抗锯齿
		paint.setColor( scaleColor);
		// m_rectScales comes from setRect, which must be called before paint.
		canvas.drawText(df.format(Max), m_rectScales.left, m_rectScales.top + paint.getTextSize(), paint);
		canvas.drawText(df.format(Min), m_rectScales.left, m_rectScales.bottom, paint);
	}

	private void DrawChart(Canvas g2) {
		float lw = 0;
		float ww = 0;

		if (m_KChart != null) {
			lw = m_KChart.getLineWidth();
			// Each bar step is the chart's line width plus one pixel.
			ww = lw + 1;
		}
		float x = 0;
		float y = 0;
		float xx = 0;
		float yy = 0;
		int i = 0;

		float MM = Max - Min;
		float HH = m_rect.height() -2;
		float TOP = m_rect.top;

		paint.setAntiAlias(false); //抗锯齿
		paint.setStyle(Paint.Style.STROKE);
		// A flat range gives scale 0, drawing every point on the top edge instead of dividing by
		// zero.
		float tempF = MM > 0 ? HH / MM : 0;

		float oldStrokeWidth = paint.getStrokeWidth();
		// Thick lines are drawn and the previous width is restored after the loop.
		paint.setStrokeWidth(3);

		if (m_KChart != null) {
			for (i = 1; i < length; i++) {
				x = m_rect.left + i * ww;
				xx = x + ww;
				try {
					// With Max 80, Min 20 and rect height 62, HH is 60 and tempF is 1, so a value
					// of 50 plots 30 pixels below TOP.
					y = TOP + (Max - arCurves[0][i + startPos - 1]) * tempF;//求Y坐标值
					yy = TOP +  (Max - arCurves[0][i + startPos]) * tempF;	
					paint.setColor( kLineColor);
					g2.drawLine(x, y, xx, yy, paint);
					y = TOP + (Max - arCurves[1][i + startPos - 1]) * tempF;
					yy = TOP + (Max - arCurves[1][i + startPos]) * tempF;
					paint.setColor(dLineColor);
					g2.drawLine(x, y, xx, yy, paint);
					y = TOP + (Max - arCurves[2][i + startPos - 1]) * tempF;
					yy = TOP + (Max - arCurves[2][i + startPos]) * tempF;
					paint.setColor(jLineColor);
					g2.drawLine(x, y, xx, yy, paint);
				} catch (Exception ex) {
					System.out.println("KDJ Exception arCurves[0] length is:["
							+ arCurves[0].length + "]i is:[" + i
							+ "]startPosis:[" + startPos + "]");
				}
			}
			
			paint.setStrokeWidth(oldStrokeWidth);
		}
	}

	/*
	 * reset data and calculate KDJ
	 */
	public void setData() {
		calc();
	}

	public void setRect(Rect r, Rect scalesR) {
		m_rect = r;
		m_rectScales = scalesR;
	}

	private void calc() {
		if (m_KChart != null) {
			m_KData = m_KChart.getKData();
			if (m_KData == null || m_KData.m_KPoints == null) {
				return;
			}
			int nCount = m_KData.m_KPoints.length;
			if (nCount <= 0) {
				return;
			}

			float[] RSVt = new float[nCount];
			this.arCurves = new float[3][nCount];
			for (int i = 0; i < nCount; i++) {
				// One RSV value is computed per bar over the whole series, not only the visible
				// window.
				RSVt[i] = QuoteLvKIndex_RSV(m_KData.m_KPoints, nCount, i);
			}

			IndexExpMA maCalc = new IndexExpMA();
			// K and D both start at the first RSV, so J[0] also equals it.
			this.arCurves[0][0] = RSVt[0];
			this.arCurves[1][0] = RSVt[0];

			for (int i = 1; i < nCount; i++) {
				this.arCurves[0][i] = (float) maCalc.QuoteLvKIndex_calcSMA(
						this.arCurves[0][i - 1], RSVt[i], KDJ_M1, 1);
			}

			for (int i = 1; i < nCount; i++) {
				this.arCurves[1][i] = (float) maCalc.QuoteLvKIndex_calcSMA(
						this.arCurves[1][i - 1], this.arCurves[0][i],
						KDJ_M2, 1);
			}

			for (int i = 0; i < nCount; i++) {
				// J = 3K − 2D, e.g. K 60 and D 55 give 70.
				this.arCurves[2][i] = 3.0f * this.arCurves[0][i] - 2.0f * this.arCurves[1][i];
			}
		}
	}

	float QuoteLvKIndex_RSV(KPoints[] aPoint, int aKCount, int aStartPos)
	{
		float RSVt = 0;
		double low = QuoteLvKIndex_LLV(aPoint, aKCount, aStartPos, KDJ_N);
		double high = QuoteLvKIndex_HHV(aPoint, aKCount, aStartPos, KDJ_N);
		// If the low or high is 0, or they are equal, RSV falls back to the neutral 50.
		if (low != 0 && high != 0 && low != high) {
			// Close 15 with low 10 and high 20 gives (15−10)/(20−10)*100 = 50.
			RSVt = (float) ((aPoint[aStartPos].m_fCurPrice - low) / (high - low)) * 100.0f;
		} else {
			RSVt = 50.0f;
		}
		return RSVt;
	}

	private double QuoteLvKIndex_LLV(KPoints[] aPoint,
			int aKCount, // IN
			int aStartPos, // IN
			int aCycle) {
		double low = aPoint[aStartPos].m_fLowPrice;
		// The window runs from max(0, aStartPos−8) to aStartPos, at most 9 bars, and is shorter
		// near the start.
		int i = (aStartPos - aCycle + 1) > 0 ? (aStartPos - aCycle + 1) : 0;
		for (; i < aStartPos; i++) {
			low = low < aPoint[i].m_fLowPrice ? low : aPoint[i].m_fLowPrice;
		}
		return low;
	}

	private double QuoteLvKIndex_HHV(KPoints[] aPoint,
			int aKCount, /* IN */
			int aStartPos, /* IN */
			int aCycle) {
		double high = aPoint[aStartPos].m_fHighPrice;
		int i = (aStartPos - aCycle + 1) > 0 ? (aStartPos - aCycle + 1) : 0;
		for (; i < aStartPos; i++) {
			high = high > aPoint[i].m_fHighPrice ? high
					: aPoint[i].m_fHighPrice;
		}
		return high;
	}
	
	private void getMaxMin() {

		if (this.arCurves == null) {
			return;
		}

		// startPos must be at least 0, and startPos+length−1 must fit the series, or indexing
		// fails.
		Max = this.arCurves[0][this.startPos];
		Max1 = this.arCurves[1][this.startPos];
		Max2 = this.arCurves[2][this.startPos];
		Min = this.arCurves[0][this.startPos];
		Min1 = this.arCurves[1][this.startPos];
		Min2 = this.arCurves[2][this.startPos];

		for (int j = 1; j < length; j++) {
			if (Max < this.arCurves[0][j + this.startPos])
				Max = this.arCurves[0][j + this.startPos];

			if (Max1 < this.arCurves[1][j + this.startPos])
				Max1 = this.arCurves[1][j + this.startPos];

			if (Max2 < this.arCurves[2][j + this.startPos])
				Max2 = this.arCurves[2][j + this.startPos];

			if (Min > this.arCurves[0][j + this.startPos])
				Min = this.arCurves[0][j + this.startPos];

			if (Min1 > this.arCurves[1][j + this.startPos])
				Min1 = this.arCurves[1][j + this.startPos];

			if (Min2 > this.arCurves[2][j + this.startPos])
				Min2 = this.arCurves[2][j + this.startPos];

		}
		
		// Merging the ranges of all three lines lets K, D and J share one vertical scale.
		Max = Math.max(Max, Max1);
		Max = Math.max(Max, Max2);
		Min = Math.min(Min, Min1);
		Min = Math.min(Min, Min2);
	}

	/*
	 * get KDJ value by pos.
	 */
	public String getKInfo(int pos) {
		// pos indexes the full series, not a position relative to startPos.
		return df.format(this.arCurves[0][pos]);
	}

	public String getDInfo(int pos) {
		return df.format(this.arCurves[1][pos]);
	}

	public String getJInfo(int pos) {
		return df.format(this.arCurves[2][pos]);
	}
	
	/**
	 * 0. 刻度颜色
	 * 1. K线颜色
	 * 2. D线颜色
	 * 3. J线颜色
	 * */ 
	public void setScaleColor(int a_scaleColor,int a_kColor,int a_dColor,int a_jColor) {
		scaleColor = a_scaleColor;
		kLineColor = a_kColor;
		dLineColor = a_dColor;
		jLineColor = a_jColor;
	}
}
