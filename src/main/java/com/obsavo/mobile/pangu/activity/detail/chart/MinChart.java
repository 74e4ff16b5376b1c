/*
 * Draws an intraday price chart: an upper price area with a price line and an average-price line,
 * a strip of session time labels, and a lower area of volume bars, with price labels on the left
 * and percent labels on the right. setData stores the data and calls CalcScales, which builds
 * price scales symmetric around the previous close and finds the largest volume. Each paint lays
 * out the rectangles, turns every visible point into pixel coordinates in creatPointXY, joins them
 * in drawMinChart and then writes the labels, so the scales must be filled before a paint. At most
 * MAX_NUM points are shown; longer data shows its last MAX_NUM. In landscape a touch places a
 * crosshair and writes that point's values into caller-supplied TextViews.
 */
package com.obsavo.mobile.pangu.activity.detail.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.obsavo.mobile.pangu.R;
import com.obsavo.mobile.pangu.activity.detail.StockDetailActivity;

import java.text.DecimalFormat;

public class MinChart extends BaseControl {

	/**
	 * Receives OnAction(0, null) on each finger lift in portrait, and OnAction(1, flag) when the
	 * crosshair is shown or hidden in landscape.
	 */
	AppOper listener;

	/**
	 * Default two-decimal price format; setData replaces it with the caller's format.
	 */
	DecimalFormat df = new DecimalFormat("#0.00");
	/**
	 * Formats a fraction as a percent, e.g. 0.0123 becomes "1.23%".
	 */
	DecimalFormat dfPrecent = new DecimalFormat("#0.00%");
	final int LINE_COLOR_Price = 0xFF018DFE;
	final int LINE_COLOR_Avg = 0xFFFEC501;
	/**
	 * Both volume colours are overwritten from resources in the constructor: the first for a bar
	 * whose price did not fall, the second for one that fell.
	 */
	int LINE_COLOR_Vol = 0xFFC94CC9;
	int LINE_COLOR_Vol2 = 0xFF00CDD9;
	Paint drawLinePaint = new Paint();
	boolean initFlag = false;
	int scalesWid = 0;
	int scalesRight = 0;
	/**
	 * getPriceColor picks these for a price above, below or equal to the previous close.
	 */
	private int mRed, mGreen, mGray;
	private int top;
	private int left = 0;
	private int offsetScaleY = 0;
	public MinChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = getResources().getDimensionPixelSize(R.dimen.level_table_txt);
		float tempF = context.getResources().getDisplayMetrics().density;
		LINE_COLOR_Vol = ContextCompat.getColor(context, R.color.color_detail_chart2);
		LINE_COLOR_Vol2 = ContextCompat.getColor(context, R.color.color_gray);
		mRed = ContextCompat.getColor(context, R.color.color_detail_chart2);
		mGray = ContextCompat.getColor(context, R.color.common_divider3);
		mGreen = ContextCompat.getColor(context, R.color.gree_decline);
		// Sets stroke width to the display density, so price and average lines are one dp thick,
		// e.g. 3 px on a density-3 screen.
		lineWid = tempF;
		g.setTextSize(textSize);
		offsetScaleY = (int) (textSize / 4);
		initFlag = false;
		// The width of this sample label becomes the right edge of the volume-scale rectangle.
		scalesWid = (int) g.measureText("10000.00");

		scalesRight = (int) g.measureText("-10.00%");
		// Height of the time strip: text size plus 10 dp, e.g. 36 + 10 * 3 = 66 px.
		textHei = (int) (textSize + 10 * tempF);
		top = 0;

		isShowPlumb = false;
	}



	private Rect m_rectPriceScales = new Rect();// 价格刻度区域
	private Rect m_rectPrice = new Rect();// 价格区域
	private Rect m_rectVolumeScales = new Rect();// 下方成交量刻度区域
	private Rect m_rectVolume = new Rect();// 成交量区域
	private Rect m_rectTime = new Rect();// 时间段区域

	/**
	 * Recomputes the layout on every paint. The price area gets two thirds of the height left
	 * after the top margin and time strip, with integer division first: height 900, textHei 66
	 * gives (900 - 66 - 5) / 3 * 2 = 552. The price-scale rectangle has zero width and only
	 * supplies the vertical span for labels; the volume area sits under the time strip and is half
	 * as tall as the price area.
	 */
	private void initAreaRect() {
		int curHei = getHeight();
		int curWid = getWidth();
		// A width change (such as a rotation) flags point coordinates for recalculation.
		if(curWid != lastWid)//横竖屏切换,将计算点坐标flag现置为ture
		{
			isCalcPointXY = true;
		}
		lastWid = curWid;
		top = 5;
		left = 2;
		m_rectPriceScales.set(left + 1, top + 1, left + 1, top + 1
				+ (curHei - textHei - top) / 3 * 2);
		m_rectPrice.set(left + 1, m_rectPriceScales.top, curWid - left - 2, top
				+ m_rectPriceScales.height());
		m_rectTime.set(left+1, m_rectPrice.bottom, curWid-left, m_rectPrice.bottom+textHei);
		m_rectVolumeScales.set(left + 1, m_rectTime.bottom ,
				scalesWid, m_rectTime.bottom + m_rectPriceScales.height()/2);
		m_rectVolume.set(left + 1, m_rectVolumeScales.top, curWid - left
				- 2, m_rectVolumeScales.top + m_rectVolumeScales.height());
	}

	int lastWid = 0;
	@Override
	public void paint(Canvas canvas) {
		// The layout must exist first, because drawFrame, creatPointXY and the drawing steps all
		// read the rectangles.
		initAreaRect();
		try {
			// drawMinChart records m_fPostionY, so it must run before drawCrossCurve; the
			// crosshair is drawn last to lie on top. An exception is printed and skips the
			// remaining steps.
			g.setColor(Color.WHITE);
			g.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, getWidth(), getHeight(), g);
			drawFrame(canvas);
			creatPointXY();
			// 分时曲线
			drawMinChart(canvas);
			// 刻度
			drawScalesOfPrice(canvas);
			if (isShowPlumb)
				drawCrossCurve(canvas);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	//十字光标
	private void drawCrossCurve(Canvas canvas) {
		if (m_MinData == null)
			return;
		if (m_MinData.minPointsLen == 0)
			return;
		// Maps the crosshair index to x the way creatPointXY spaces points, but in integer
		// arithmetic: width 482, index 100, iPos 0 gives left + 1 + 480 * 100 / 240 = left + 201.
		int tempx = m_rectPrice.left+1 + (m_rectPrice.width()-2)
				* (m_nPosPlumb - Math.max(m_MinData.minPointsLen - MAX_NUM, 0)) / (MAX_NUM - 1);
		drawLinePaint.setStyle(Paint.Style.STROKE);
		drawLinePaint.setStrokeWidth(2);
		drawLinePaint.setColor(0xFF999999);
		drawLinePaint.setAntiAlias(false);

		canvas.drawLine(tempx, m_rectPrice.top, tempx,m_rectPrice.bottom, drawLinePaint);

		// The horizontal line uses the y recorded for this index by drawMinChart.
		canvas.drawLine(m_rectPrice.left, m_fPostionY , m_rectPrice.right, m_fPostionY,
				drawLinePaint);
		// Restores the one-pixel width that the frame drawing relies on.
		drawLinePaint.setStrokeWidth(1);
	}

	/**
	 * Turns an HHMM integer into a clock string, e.g. 930 becomes "9:30" and 1305 becomes "13:05".
	 */
	private String getScaleMinStr(int iTime) {
		int hour = iTime / 100;
		int min = iTime % 100;
		if (min < 10) {
			return hour + ":0" + min;
		} else
			return hour + ":" + min;
	}
	/**
	 * Solid lines split the price area into halves vertically and quarters horizontally, with
	 * point lines at the remaining quarters and eighths; the volume area gets thirds and quarters.
	 */
	private void drawFrame(Canvas canvas) {
		drawLinePaint.setAntiAlias(false);
		drawLinePaint.setStyle(Paint.Style.STROKE);
		drawLinePaint.setColor(0xFF959595);
		canvas.drawRect(m_rectPrice, drawLinePaint);
		canvas.drawLine(m_rectPrice.left, m_rectPrice.top + m_rectPrice.height()
				/ 2, m_rectPrice.right, m_rectPrice.top + m_rectPrice.height()
				/ 2, drawLinePaint);
		canvas.drawLine(m_rectPrice.left + m_rectPrice.width() / 4,
				m_rectPrice.top, m_rectPrice.left + m_rectPrice.width() / 4,
				m_rectPrice.bottom, drawLinePaint);
		canvas.drawLine(m_rectPrice.left + m_rectPrice.width() / 2,
				m_rectPrice.top, m_rectPrice.left + m_rectPrice.width() / 2,
				m_rectPrice.bottom, drawLinePaint);
		canvas.drawLine(m_rectPrice.left + m_rectPrice.width() / 4 * 3,
				m_rectPrice.top, m_rectPrice.left + m_rectPrice.width() / 4 * 3,
				m_rectPrice.bottom, drawLinePaint);

		// 上部点状横线
		drawPointRowLine(canvas, drawLinePaint, m_rectPrice.left, m_rectPrice.top + m_rectPrice.height()/4, m_rectPrice.width());
		drawPointRowLine(canvas, drawLinePaint, m_rectPrice.left, m_rectPrice.top + m_rectPrice.height()/4*3, m_rectPrice.width());

		// 上部点状竖线
		drawPointColLine(canvas, drawLinePaint, m_rectPrice.left + m_rectPrice.width()/8, m_rectPrice.top, m_rectPrice.height());
		drawPointColLine(canvas, drawLinePaint, m_rectPrice.left + m_rectPrice.width()/8*3, m_rectPrice.top, m_rectPrice.height());
		drawPointColLine(canvas, drawLinePaint, m_rectPrice.left + m_rectPrice.width()/8*5, m_rectPrice.top, m_rectPrice.height());
		drawPointColLine(canvas, drawLinePaint, m_rectPrice.left + m_rectPrice.width()/8*7, m_rectPrice.top, m_rectPrice.height());

		// 成交量区域边框和分隔线
		canvas.drawRect(m_rectVolume, drawLinePaint);
		drawPointRowLine(canvas, drawLinePaint, m_rectVolume.left, m_rectVolume.top + m_rectVolume.height()/3, m_rectVolume.width());
		drawPointRowLine(canvas, drawLinePaint, m_rectVolume.left, m_rectVolume.top + m_rectVolume.height()/3*2, m_rectVolume.width());

		canvas.drawLine(m_rectVolume.left + m_rectVolume.width() / 4,
				m_rectVolume.top, m_rectVolume.left + m_rectVolume.width() / 4,
				m_rectVolume.bottom, drawLinePaint);
		canvas.drawLine(m_rectVolume.left + m_rectVolume.width() / 2,
				m_rectVolume.top, m_rectVolume.left + m_rectVolume.width() / 2,
				m_rectVolume.bottom, drawLinePaint);
		canvas.drawLine(m_rectVolume.left + m_rectVolume.width() / 4 * 3,
				m_rectVolume.top, m_rectVolume.left + m_rectVolume.width() / 4
				* 3, m_rectVolume.bottom, drawLinePaint);
		// 绘图时间时段
		g.setAntiAlias(true);
		g.setColor(0xFF000000);
		g.setTextAlign(Align.LEFT);
		// Subtracting the negative ascent puts the text top just below the strip's top edge.
		canvas.drawText("9:30", m_rectTime.left + 1, m_rectTime.top
				- g.getFontMetricsInt().ascent +1, g);
		g.setTextAlign(Align.CENTER);
		canvas.drawText("11:30/13:00", m_rectTime.left + m_rectTime.width() / 2, m_rectTime.top
				- g.getFontMetricsInt().ascent + 1, g);
		g.setTextAlign(Align.RIGHT);
		canvas.drawText("15:00", m_rectTime.right - 1, m_rectTime.top
				- g.getFontMetricsInt().ascent + 1, g);

	}


	/**
	 * Per data index (not per screen slot), the [x, y] of the average point, the price point and
	 * the top of the volume bar; volColors holds each bar's colour.
	 */
	private int[][] apxy , pxy, vxy;
	private int[] volColors;
	/**
	 * Pixel scale is tempD = (height - 2) / (top scale - bottom scale), and y = top + tempD * (top
	 * scale - price), so the top scale maps to the inner top edge. With scales 10.50 to 9.50 and
	 * height 402, tempD is 400 and a price of 10.00 lands 200 px down.
	 */
	private synchronized void creatPointXY() {
		if (m_MinData == null) {
			isCalcPointXY = false;
			return;
		}
		int nLen = m_MinData.minPointsLen;
		float MM = ScalesOfPrice[0] - ScalesOfPrice[m_nPriceLineNum - 1];
		float MAX = ScalesOfPrice[0];
		int iPos = 0;
		if (nLen > MAX_NUM) {
			iPos = nLen - MAX_NUM;
		}
		int high = m_rectPrice.height() - 2;
		int width = m_rectPrice.width() - 2;
		int left = m_rectPrice.left + 1;
		int top = m_rectPrice.top + 1;
		// Arrays are sized once from the capacity of minPoints on the first call and reused after
		// that.
		if(apxy == null)
		{
			int tempLen = m_MinData.minPoints.length;
			apxy =  new int[tempLen][2];
			pxy =  new int[tempLen][2];
			vxy =  new int[tempLen][2];
			volColors =  new int[tempLen];
		}
		double tempD = high / MM;
		double tempDVol = 0;
		if (ScalesOfVolume[0] > 0)
			tempDVol = m_rectVolume.height() / ScalesOfVolume[0];
		// A single point sits at the left edge; its volume bar reaches the full height unless its
		// volume is zero.
		if (nLen == 1) {
			int x0 = left;
			int y0;
			// A zero average leaves the average coordinates as they were.
			if (m_MinData.minPoints[iPos].m_fAvgPrice != 0) {
				y0 = top + (int) (tempD * (MAX-m_MinData.minPoints[iPos].m_fAvgPrice));
				apxy[0][0] = x0;
				apxy[0][1] = y0;
			}
			y0 = top + (int) (tempD * (MAX-m_MinData.minPoints[iPos].m_fCurPrice));
			pxy[0][0] = x0;
			pxy[0][1] = y0;

			y0 = m_rectVolume.top - 1;
			vxy[0][0] = x0;
			vxy[0][1] = y0;
			if (m_MinData.minPoints[iPos].m_nVol == 0)
				vxy[0][1] = m_rectVolume.bottom;

			volColors[0] = m_MinData.minPoints[iPos].m_fCurPrice >= ScalesOfPrice[m_nPriceLineNum/2]?
					LINE_COLOR_Vol : LINE_COLOR_Vol2;
		} else {
			// The step divides the width by MAX_NUM - 1 whatever the data length, so the x axis
			// always spans a full session: width 480 gives 2.0 px per point.
			double tempD_x = (double)width / (MAX_NUM -1);

			for (int i = iPos; i < nLen; i++) {

				int x0 = left + (int) (tempD_x * (i - iPos));
				int y0;
				if (m_MinData.minPoints[i].m_fAvgPrice != 0) {
					y0 = top + (int) (tempD * (MAX-m_MinData.minPoints[i].m_fAvgPrice));
					apxy[i][0] = x0;
					apxy[i][1] = y0;
				}
				// The day's first point is placed at today's open price when that price is
				// positive.
				if(i==0 && m_MinData.m_ftodayOpenPrice > 0){
					y0 = top + (int) (tempD * (MAX-m_MinData.m_ftodayOpenPrice));
				}else {
					y0 = top + (int) (tempD * (MAX-m_MinData.minPoints[i].m_fCurPrice));
				}
				pxy[i][0] = x0;
				pxy[i][1] = y0;
				// The first visible bar is coloured against the middle scale, which is the
				// previous close; later bars compare with the previous point's price.
				if(i==iPos) {
					volColors[i] = m_MinData.minPoints[iPos].m_fCurPrice >= ScalesOfPrice[m_nPriceLineNum/2] ?
							LINE_COLOR_Vol : LINE_COLOR_Vol2;
				}else {
					//如果当前点的价格不低于上一个点的价格，
					// 设置当前的成交量的颜色为上涨的颜色
					volColors[i] = m_MinData.minPoints[i].m_fCurPrice >= m_MinData.minPoints[i - 1].m_fCurPrice ?
							LINE_COLOR_Vol : LINE_COLOR_Vol2;
				}

				// Bar height is measured up from one pixel above the bottom edge.
				y0 = m_rectVolume.bottom - 1 - (int) (tempDVol
						* m_MinData.minPoints[i].m_nVol);
				vxy[i][0] = x0;
				vxy[i][1] = y0;
				if (m_MinData.minPoints[i].m_nVol == 0)
					vxy[i][1] = m_rectVolume.bottom;
			}

		}

		isCalcPointXY = false;
	}
	private float lineWid = 2;
	/**
	 * Draws 2-px stubs for a single point; otherwise it draws a segment from each visible point to
	 * the next, starting at iPos + 1.
	 */
	private void drawMinChart(Canvas canvas) {

		if (m_MinData == null)
			return;
		int nLen = m_MinData.minPointsLen;
		int iPos = 0;
		if (nLen > MAX_NUM) {
			iPos = nLen - MAX_NUM;
		}

		drawLinePaint.setStrokeWidth(lineWid);
		int volBottom = m_rectVolume.bottom;
		if (nLen == 1) {
			// Draw Avg
			drawLinePaint.setColor(LINE_COLOR_Avg);
			if (m_MinData.minPoints[0].m_fAvgPrice != 0) {
				canvas.drawLine(apxy[0][0], apxy[0][1], apxy[0][0] +2, apxy[0][1],
						drawLinePaint);
			}
			// Draw price
			drawLinePaint.setColor(LINE_COLOR_Price);
			try {
				canvas.drawLine(pxy[0][0], pxy[0][1], pxy[0][0] + 2, pxy[0][1],
						drawLinePaint);
			} catch (Exception e) {
			}

			// Draw vol
			drawLinePaint.setColor(volColors[0]);
			try {
				canvas.drawLine(vxy[0][0], vxy[0][1], vxy[0][0], volBottom,
						drawLinePaint);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 十字光标横线的纵坐标
			if(isShowPlumb && m_nPosPlumb == 0){
				m_fPostionY = pxy[0][1];
			}
		} else {
			for (int i = iPos + 1; i < nLen; i++) {
				// Draw Avg
				drawLinePaint.setColor(LINE_COLOR_Avg);
				if (m_MinData.minPoints[i].m_fAvgPrice != 0) {
					canvas.drawLine(apxy[i - 1][0], apxy[i - 1][1], apxy[i][0],
							apxy[i][1], drawLinePaint);
				}

				// Draw price
				drawLinePaint.setColor(LINE_COLOR_Price);
				try {
					canvas.drawLine(pxy[i - 1][0], pxy[i - 1][1], pxy[i][0],
							pxy[i][1], drawLinePaint);
					// When the crosshair index is at either end of this segment, its price y is
					// kept for drawCrossCurve.
					if(m_nPosPlumb == i || m_nPosPlumb == i - 1){
						m_fPostionY = pxy[m_nPosPlumb][1];
					}
				} catch (Exception e) {
				}

				// Draw vol
				if (m_MinData.minPoints[i].m_nVol > 0) {
					drawLinePaint.setColor(volColors[i]);
					try {
						canvas.drawLine(vxy[i][0], vxy[i][1], vxy[i][0],
								volBottom, drawLinePaint);
						// The first visible bar has no segment of its own, so it is drawn in the
						// second point's pass with that point's colour, and only when that point
						// has volume.
						if(i== iPos+1){
							canvas.drawLine(vxy[i-1][0], vxy[i-1][1], vxy[i-1][0],
									volBottom, drawLinePaint);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Restores the default width for the frame and crosshair.
		drawLinePaint.setStrokeWidth(1);
	}

	/**
	 * Price scale: index 0 is the top, index 2 the previous close, index 4 the bottom. Volume uses
	 * only its first (maximum) and last (zero) entries.
	 */
	private int m_nPriceLineNum = 5, m_nVolumeLineNum = 4;
	private float[] ScalesOfPrice = new float[m_nPriceLineNum];
	private float[] ScalesOfPricePrecent = new float[m_nPriceLineNum];
	private double[] ScalesOfVolume = new double[m_nVolumeLineNum];
	private MinData m_MinData;
	private String[] titleOfPrice = new String[3];
	// Create & Set Scales
	public int MAX_NUM = 241;
	/**
	 * Starts with a range of 0.01 around the previous close, or around the first point's price
	 * when no close is set, then widens it with the visible prices, averages and volumes.
	 * Non-positive prices are ignored for the minimum. Exceptions are swallowed and leave the
	 * earlier scales in place.
	 */
	public void CalcScales() {
		try{
		if (m_MinData == null)
			return;
		isCalcPointXY = true;
		float MaxPrice = 0;
		float MinPrice = 0;
		double MaxVolume = 0;
		int dataLen = m_MinData.minPointsLen;
		float PrevClose = m_MinData.m_fPreClosePrice;
		if (PrevClose == 0) {
			if (dataLen <= 0)
				return;
			PrevClose = m_MinData.minPoints[0].m_fCurPrice;
		}
		int pointCount = m_MinData.DecimalNum;

		// The minimum half-range keeps the scale span nonzero when every price equals the previous
		// close.
		MaxPrice = PrevClose + 0.01f;
		MinPrice = PrevClose - 0.01f;
		int iPos = 0;
		if (dataLen > MAX_NUM) {
			iPos = dataLen - MAX_NUM;
		}
		for (int i = iPos; i < dataLen; i++) {
			if(i==0&&m_MinData.m_ftodayOpenPrice>0){
				MaxPrice = Math.max(m_MinData.m_ftodayOpenPrice, MaxPrice);
			}else {
				MaxPrice = Math.max(m_MinData.minPoints[i].m_fCurPrice, MaxPrice);
			}
			MaxPrice = Math.max(m_MinData.minPoints[i].m_fAvgPrice, MaxPrice);
			if(i==0&&m_MinData.m_ftodayOpenPrice>0) {
				MinPrice = Math.min(m_MinData.m_ftodayOpenPrice, MinPrice);
			}else if(m_MinData.minPoints[i].m_fCurPrice>0) {
				MinPrice = Math.min(m_MinData.minPoints[i].m_fCurPrice, MinPrice);
			}
			if(m_MinData.minPoints[i].m_fAvgPrice>0)
				MinPrice = Math.min(m_MinData.minPoints[i].m_fAvgPrice, MinPrice);
			MaxVolume = Math
					.max(m_MinData.minPoints[i].m_nVol, MaxVolume);
		}
		// The larger distance from the previous close sets both halves, so the scale is symmetric:
		// close 10, high 10.3, low 9.8 gives 10.3, 10.15, 10, 9.85, 9.7 and +3%, +1.5%, 0, -1.5%,
		// -3%.
		float MaxPoor =MaxPrice-PrevClose>PrevClose-MinPrice?

				MaxPrice-PrevClose:PrevClose-MinPrice;
		int nLen = m_nPriceLineNum/2;
		ScalesOfPrice[0] = PrevClose + MaxPoor ;
		ScalesOfPrice[ nLen ] = PrevClose;
		ScalesOfPrice[m_nPriceLineNum-1] = PrevClose - MaxPoor ;

		ScalesOfPricePrecent[0] = (ScalesOfPrice[0]-PrevClose)/PrevClose;
		ScalesOfPricePrecent[ nLen ] = 0;
		ScalesOfPricePrecent[m_nPriceLineNum-1] = (ScalesOfPrice[m_nPriceLineNum-1]-PrevClose)/PrevClose;
		for (int i = 1; i < nLen; i++) {
			ScalesOfPrice[ i ] = ScalesOfPrice[0] - i * MaxPoor / nLen;
			ScalesOfPricePrecent[ i ] = (ScalesOfPrice[i]-PrevClose)/PrevClose;
		}

		for (int i = 1; i < nLen; i++) {
			ScalesOfPrice[ nLen + i ] = ScalesOfPrice[ nLen ] - i * MaxPoor / nLen;
			ScalesOfPricePrecent[ nLen + i ] = (ScalesOfPrice[nLen + i]-PrevClose)/PrevClose;
		}

		ScalesOfVolume[0] = MaxVolume;
		ScalesOfVolume[m_nVolumeLineNum - 1] = 0;

		}catch (Exception e){}
	}

	/**
	 * Label i is placed at i times the scale area's height / 4, plus an offset: the top label
	 * moves down and the bottom one moves up to stay inside the view, and the middle ones sit just
	 * above their lines.
	 */
	private void drawScalesOfPrice(Canvas canvas) {
		if (m_MinData == null)
			return;
		// 绘制价格刻度
		int x0 = m_rectPriceScales.left;
		int x1 = m_rectPrice.right-1;
		int nh = (int)g.getTextSize();
		int y0 = m_rectPriceScales.top - nh/2 - 1;
		double linehD = (double) m_rectPriceScales.height()
				/ (m_nPriceLineNum-1);

		g.setColor(0xFF666666);
		int offset = 0;
		for (int i = 0; i < m_nPriceLineNum; i++) {
			//该偏移防止文字在屏幕的显示区域之外
			offset = 0;
			if(i==0){
				offset = (int) (g.getTextSize() / 4 )+3;
			}else if(i==m_nPriceLineNum-1){
				offset = -1 * (int) (g.getTextSize() * 0.7);
			}else {
				offset = (int) (g.getTextSize() *(-0.125) )-2;
			}
			g.setTextAlign(Align.LEFT);
			canvas.drawText(df.format(ScalesOfPrice[i]), x0, y0
					+ g.getTextSize()+(int)(i*linehD) + offset, g);
			g.setTextAlign(Align.RIGHT);
			canvas.drawText(dfPrecent.format(ScalesOfPricePrecent[i]), x1, y0
					+ g.getTextSize()+(int)(i*linehD) + offset, g);
		}

		// 绘制成交量刻度
		x0 = m_rectVolumeScales.left;
		// The maximum volume label goes at the top of the volume area, one text height down.
		y0 = m_rectVolumeScales.top + nh;
		g.setTextAlign(Align.LEFT);
		canvas.drawText("最高成交量:" + StockDetailActivity.DealAmount(ScalesOfVolume[0],true), x0, y0, g);

	}

	/**
	 * 设置数据
	 *
	 * @param minData
	 *            数据
	 * @param df
	 *            价格显示格式
	 */
	public void setData(MinData minData, DecimalFormat df) {
		// The format is replaced before the scales are recalculated, and the scales are
		// recalculated before the repaint, so the next paint sees matching data.
		this.df = df;
		m_MinData = minData;
		CalcScales();
		repaint();
	}

	private TextView[] detailTvs = null;

	/**
	 * Expects entries 0 to 4 for time, price, average, change percent and volume; an exception
	 * inside setPriceTile is caught and stops the updates at that entry.
	 */
	public void setDetailTvs(TextView[] tvs) {
		detailTvs = tvs;
	}
	/** 十字光标所在的数据点下标 */
	private int m_nPosPlumb = MAX_NUM-1;
	/** 是否显示十字光标 */
	boolean isShowPlumb = false ;
	/**
	 * Pixel y of the crosshair's horizontal line, set while drawing price segments.
	 */
	private float m_fPostionY =0;
	private int textHei;
	float tempX = 0, tempY = 0;
	boolean moveFlag = false;
	int tempIndex = -1;
	private boolean isLandFlag = false; // 横屏标志位

	/**
	 * In portrait every finger lift reports OnAction(0, null) and all events are consumed without
	 * a crosshair. In landscape a lift hides the crosshair, and any other action goes to
	 * onPenDown. onPenDown returns true whenever data exists, so the superclass sees only events
	 * that arrive with no data.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();
		if(event.getAction()==MotionEvent.ACTION_UP){
			if(!isLandFlag){
				//竖屏放手上调图表大小
				if(listener!= null){
					listener.OnAction(0,null);
				}
			}
		}
		if(!isLandFlag)//竖屏的时候图表不能处理手势
			return true;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			isShowPlumb = false;
			if(listener != null){
				listener.OnAction(1,isShowPlumb);
			}

			repaint();
			return true;
		}
		if (onPenDown(x, y)) {
			repaint();
			return true;
		}

		return super.onTouchEvent(event);
	}

	/** 是否计算坐标标志位 */
	private boolean isCalcPointXY = false;

	private boolean onPenDown(float x, float y) {

		if (m_MinData == null)
			return false;
		int nLen = m_MinData.minPointsLen;
		int iPos = 0;
		if (nLen > MAX_NUM) {
			iPos = nLen - MAX_NUM;
		}

		int left = m_rectPrice.left;
		float tempW = (float)m_rectPrice.width() / (MAX_NUM - 1);

		// Maps the touch x to a point slot by dividing the offset by width / (MAX_NUM - 1), as the
		// points are spaced, takes the point shown there, and caps it at the last point that has data.
		m_nPosPlumb = iPos + (int)((x -left)/ tempW);

		// A touch left of the area can make the index smaller than iPos, or negative when iPos is
		// 0; setPriceTile then writes nothing.
		if(m_nPosPlumb>=nLen-1){
			m_nPosPlumb = nLen-1;
		}
		isShowPlumb = true;
		if(listener != null){
			listener.OnAction(1,isShowPlumb);
		}
		setPriceTile();
		return true;
	}
	/**
	 * Compares with the previous close; if the data is missing, the exception is ignored and the
	 * result is gray.
	 */
	private int getPriceColor(float curPrice){
		int aColor =mGray;
		try{
			if(curPrice == m_MinData.m_fPreClosePrice
					){
				return aColor;
			}else if(curPrice > m_MinData.m_fPreClosePrice){
				aColor = mRed;
			}else{
				aColor = mGreen;
			}
		}catch (Exception ignored){}
		return aColor;
	}
	
	private void setPriceTile() {
		try{
			// The stored minute value is divided by 100 before being formatted as HHMM.
			if (detailTvs != null && m_nPosPlumb >=0 ) {
				//时间
				detailTvs[0].setText(getScaleMinStr(m_MinData.minPoints[m_nPosPlumb].m_nMinuteNum/100));
				//当前价格
				detailTvs[1].setText(df.format(m_MinData.minPoints[m_nPosPlumb].m_fCurPrice));
				//均价
				detailTvs[2].setText(df.format(m_MinData.minPoints[m_nPosPlumb].m_fAvgPrice));
				//涨幅
				float diff = m_MinData.minPoints[m_nPosPlumb].m_fCurPrice - m_MinData.m_fPreClosePrice;
				String tempStr = "";
				// The change is left blank unless the previous close is positive; price 10.2 and
				// close 10 give "2.00%".
				if(m_MinData.m_fPreClosePrice > 0){
					tempStr = dfPrecent.format(diff / m_MinData.m_fPreClosePrice);
				}
				detailTvs[3].setText(tempStr);

				int aColor = getPriceColor(m_MinData.minPoints[m_nPosPlumb].m_fCurPrice);
				detailTvs[1].setTextColor(aColor);
				detailTvs[3].setTextColor(aColor);
				aColor = getPriceColor(m_MinData.minPoints[m_nPosPlumb].m_fAvgPrice);
				detailTvs[2].setTextColor(aColor);
				//成交量
				detailTvs[4].setText( Math.round(m_MinData.minPoints[m_nPosPlumb].m_nVol)+"手");
			}
		}catch (Exception e){

		}
	}

	/**
	 * Turns minutes since midnight into a clock string, e.g. 570 becomes "9:30".
	 */
	private String getCurTimeStr(int time) {
		int nHour = time / 60;
		int nMin = time % 60;
		if (nMin >= 60) {
			nHour++;
			nMin = nMin - 60;
		}
		if (nMin < 10) {
			return nHour + ":0" + nMin;
		} else
			return nHour + ":" + nMin;
	}

	/**
	 * After this, drawing and touch handling return early; the point arrays are kept.
	 */
	public void clearData() {
		m_MinData = null;
	}

	/**
	 * Only landscape allows the crosshair; portrait reports lifts to the listener instead.
	 */
	public void setViewLand(boolean landFlag) {
		isLandFlag = landFlag;
		initFlag = false;
	}

	@Override
	public void setListener(AppOper oper) {
		listener = oper;
	}
}
