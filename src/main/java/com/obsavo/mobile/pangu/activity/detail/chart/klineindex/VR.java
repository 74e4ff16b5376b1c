/*
 * Computes a volume-ratio curve over the chart's bars and draws it as a polyline, with its Max and
 * Min labelled in a separate scale rectangle. setData pulls the bar data from the KLine and fills
 * arCurves from up-day, down-day and flat-day volume sums. setPaintIndex then fixes the visible
 * window and scans it for Max and Min, and setRect supplies the two drawing rectangles. paint
 * draws the labels and then the segments. setPaintIndex must follow setData, because its scan
 * reads arCurves.
 */
package com.obsavo.mobile.pangu.activity.detail.chart.klineindex;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.obsavo.mobile.pangu.activity.detail.chart.KData;
import com.obsavo.mobile.pangu.activity.detail.chart.KLine;
import com.obsavo.mobile.pangu.activity.detail.chart.KPoints;

import java.text.DecimalFormat;

public class VR {
	
	private int scaleColor = 0xff777777; // 坐标轴字体颜色
	private int vrLineColor = 0xfff0bc08; // VR线颜色
	/**
	 * Window length, in bars, for each of the three volume sums.
	 */
	private final int VR_N = 26; // VR默认参数
	
	DecimalFormat df = new DecimalFormat("0.00");
	Paint paint = new Paint();

	private KLine m_KChart;
	private KData m_KData;
	private Rect m_rectScales = new Rect(); // 坐标区域
	private Rect m_rect = new Rect(); // VR区域

	/**
	 * Vertical range of the visible window. getMaxMin seeds these with 0 and 100, so Max is at
	 * least 0 and Min at most 100 whatever the data.
	 */
	float Max, Min; // 当前屏面所有指数之最大/小值

	public VR(KLine kChart, float fontSize) {

		m_KChart = kChart;
		paint.setTextSize(fontSize);

	}

	public void paint(Canvas canvas) {
		// m_KData is only assigned in calc, so nothing is drawn before setData has run.
		if (m_KChart == null || m_KData == null || m_KData.m_KPoints == null)
			return;
		DrawScalesOfVolume(canvas);
		DrawChart(canvas);
	}

	// 画坐标
	private void DrawScalesOfVolume(Canvas canvas) {
		paint.setAntiAlias(true);

		// 画坐标
		paint.setColor(scaleColor);
		canvas.drawText(df.format(Max), m_rectScales.left, m_rectScales.top + 2 + paint.getTextSize(), paint);
		canvas.drawText(df.format(Min), m_rectScales.left, m_rectScales.top + m_rectScales.height() + 2, paint);

	}

	// 绘制折线
	private void DrawChart(Canvas canvas) {

		float lw = 0, ww = 0;
		if (m_KChart != null) {
			lw = m_KChart.getLineWidth();
			ww = lw + 1;
		}
		float x0 = 0, x1 = 0;
		int HH = m_rect.height() - 5;
		int LEFT = m_rect.left;
		int TOP = m_rect.top + 2;
		float mm = Max - Min;
		paint.setAntiAlias(false);

		if (arCurves == null)
			return;

		float oldStrokeWidth = paint.getStrokeWidth();
		paint.setStrokeWidth(3);

		// Pixels per VR unit. With Max 200, Min 50 and HH 150 this is 1, so a value of 125 lands
		// 75 px below TOP.
		double tempD = HH / mm;

		// Segment i joins bar startPos+i-1 to bar startPos+i and spans x = LEFT + i*ww to one step
		// right, where a step is the bar line width plus one pixel. An index error in one segment
		// is caught and logged, so the remaining segments still draw.
		for (int i = 1; i < m_length; i++) {
			try {
				if (m_KChart != null) {
					x0 = LEFT + i * ww;
					x1 = x0 + ww;
				}
				// The int cast truncates the offset to whole pixels.
				float y0 = TOP + (int) ((Max - arCurves[i + startPos - 1]) * tempD);
				float y1 = TOP + (int) ((Max - arCurves[i + startPos]) * tempD);

				paint.setColor(vrLineColor);
				canvas.drawLine(x0, y0, x1, y1, paint);
			} catch (Exception ex) {
				System.out.println("VR Exception i is:[" + i + "]startPos is:["
						+ startPos + "] arCurves length is:["
						+ arCurves.length + "]");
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

	/**
	 * Absolute index of the first visible bar, and the number of visible bars. Both stay -1 until
	 * setPaintIndex runs.
	 */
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

	private float arCurves[]; // VR曲线之数据源

	// 计算数据
	private void calc() {

		if (m_KChart != null) {
			m_KData = m_KChart.getKData();
		}

		if (m_KData == null || m_KData.m_KPoints == null)
			return;
		int length = m_KData.m_KPoints.length;
		if (length > 0) { // 仅当数据大于0才需要计算

			arCurves = new float[length];
			// Sums start VR_N bars before the visible window, clamped at 0. Rows of COUNT below
			// tempPos keep zero counts.
			int tempPos = startPos - VR_N;
			tempPos = (tempPos > 0 ? tempPos : 0);
			long COUNT[][] = new long[length][3];
			for (int i = tempPos; i < length; i++) {

				COUNT[i][0] = VRKIndex_calcCOUNT(
						m_KData.m_KPoints, i, VR_N, 0);
				COUNT[i][1] = VRKIndex_calcCOUNT(
						m_KData.m_KPoints, i, VR_N, 1);
				COUNT[i][2] = VRKIndex_calcCOUNT(
						m_KData.m_KPoints, i, VR_N, 2);
			}
			for(int i = 0;i<length;i++){
				// VR = (2*up + flat) / (2*down + flat) * 100. With up 300, down 100 and flat 50
				// this is 650/250*100 = 260.
				arCurves[i] = ( (float)(COUNT[i][0] * 2 + COUNT[i][2])) /
						( (float)(COUNT[i][1] * 2 + COUNT[i][2])) * 100;
				
			}
		}

	}
	
	// type: 0 上涨日成交量之和、1 下跌日成交量之和、2 平盘日成交量之和
	private long VRKIndex_calcCOUNT(KPoints[] aPoint, int aStartPos,
			int aCycle, int type) {
		// The window covers aCycle bars ending at aStartPos, but starts no lower than 1 because
		// each bar is compared with the one before it. aStartPos 30 with aCycle 26 sums bars
		// 5..30, while aStartPos 3 sums bars 1..3.
		int i = aStartPos - aCycle + 1;
		i = (i < 1 ? 1 : i);
		long nCount = 0;

		// A bar counts as up, down or flat by comparing its m_fCurPrice with the previous bar's.
		// Any other type value returns 0.
		if (type == 0) {
			for (; i <= aStartPos; i++) {
				if (aPoint[i].m_fCurPrice > aPoint[i - 1].m_fCurPrice) {
					nCount += aPoint[i].m_lVol;
				}
			}
		} else if (type == 1) {

			for (; i <= aStartPos; i++) {
				if (aPoint[i].m_fCurPrice < aPoint[i - 1].m_fCurPrice) {
					nCount += aPoint[i].m_lVol;
				}
			}
		} else if (type == 2) {
			for (; i <= aStartPos; i++) {
				if (aPoint[i].m_fCurPrice == aPoint[i - 1].m_fCurPrice) {
					nCount += aPoint[i].m_lVol;
				}
			}
		}
		return nCount;
	}

	private void getMaxMin() {

		if (arCurves == null)
			return;

		Max = 0;
		Min = 100;

		// Reads the same absolute indices, startPos to startPos+m_length-1, that DrawChart plots.
		for (int i = 0; i < m_length; i++) {

			if (Max < arCurves[i + startPos])
				Max = arCurves[i + startPos];
			if (Min > arCurves[i + startPos])
				Min = arCurves[i + startPos];

		}

	}

	/**
	 * nPos is an absolute bar index into arCurves, not an offset within the visible window.
	 */
	public String getVRInfo(int nPos) {

		if (arCurves == null)
			return "";

		return df.format(arCurves[nPos]);
	}


}
