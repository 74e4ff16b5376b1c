/*
 * Draws a candlestick chart with moving-average lines, a time row and a lower panel that shows
 * either volume bars or one of five indicators, and lets the user scroll, pinch-zoom and inspect
 * single bars by touch in landscape mode. setData stores the bars and requests a repaint. paint
 * then lays out the panel rectangles, calls CalcScales to pick the visible window and the price
 * and volume ranges, and draws candles, scales, crosshair, labels and indicator from that shared
 * state. The window (m_nPosStart, m_nPosEnd), the crosshair column m_nPosPlumb and the candle
 * width m_nKLineWidth are written by the touch code and read by every draw step, so drawing must
 * follow CalcScales. A long press, delivered through mHandler after 700 ms, turns on the
 * crosshair, and setPriceTile then writes that bar's values into the TextViews given to
 * setDetailTvs.
 */
package com.obsavo.mobile.pangu.activity.detail.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.obsavo.mobile.pangu.R;
import com.obsavo.mobile.pangu.activity.detail.StockDetailActivity;
import com.obsavo.mobile.pangu.activity.detail.chart.klineindex.KDJ;
import com.obsavo.mobile.pangu.activity.detail.chart.klineindex.MACD;
import com.obsavo.mobile.pangu.activity.detail.chart.klineindex.RSI;
import com.obsavo.mobile.pangu.activity.detail.chart.klineindex.VR;
import com.obsavo.mobile.pangu.activity.detail.chart.klineindex.WR;

import java.text.DecimalFormat;

public class KLine extends BaseControl
{
	/**
	 * Values for kline_cycle, set through setKlineCycle; day, week and month bars are labelled
	 * with a plain date taken from m_nDate.
	 */
	public static final int KLINE_CYCLE_DAY = 0;
	public static final int KLINE_CYCLE_WEEK = 1;
	public static final int KLINE_CYCLE_MONTH = 2;
	/**
	 * Cycles from 3 up are intraday. The code tests kline_cycle>=KLINE_CYCLE_5MIN to switch to
	 * date-plus-time labels.
	 */
	public static final int KLINE_CYCLE_5MIN = 3;
	public static final int KLINE_CYCLE_15MIN = 4;
	public static final int KLINE_CYCLE_30MIN = 5;
	public static final int KLINE_CYCLE_60MIN = 6;
	
	 final int HIGH_LINE_COLOR = 0xffE84242;
	 final int LOW_LINE_COLOR = 0xff27AA46;
	 final int M5_LINE_COLOR = 0xfff0bc08;
	 final int M10_LINE_COLOR = 0xffEF0621;
	 final int M20_LINE_COLOR = 0xff018DFE;
	 final int SCALE_FONT_COLOR = 0xff999999;

	final int HOLD_LINE_COLOR = 0xffE84242;
	/**
	 * Vertical padding in pixels at the top and bottom of the price area; drawKChart and
	 * drawScalesOfPrice subtract it twice from the height, and at 0 the highest scale price sits
	 * on the top edge.
	 */
	private int PriceGap = 0;
	private int kline_cycle = 0;
	/**
	 * Lower-panel content chosen by setIndexType: 0 draws volume bars, 1 to 5 hand the panel to
	 * RSI, KDJ, MACD, WR or VR.
	 */
	private int m_nKlineIndexType=0;
	private int mRed;
	private int mGreen;
	private int mGray;
	/**
	 * Price format; setData replaces it with the caller's format, so the decimal places follow the
	 * data set.
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	DecimalFormat df2 = new DecimalFormat("0.00");
	DecimalFormat dfPrecent = new DecimalFormat("#0.00%");
	DecimalFormat dfVol = new DecimalFormat("#0");
	public int m_nHigh;
	public int m_nLow;
	private int textHei=0;
	private Paint drawLinePaint = new Paint();
	private Paint drawLinePaint2 = new Paint();
	private float lineWid = 1;
	/**
	 * Y of the body top of the crosshair bar, stored by drawKChart and read by drawCrossCurve
	 * later in the same paint for the horizontal line.
	 */
	private float m_fPostionY = 0;
	private boolean isLandFlag = false;
	public boolean initFlag = false;
	int scalesWid = 0;
	private int offsetScaleY = 0;
	private Rect m_rectPriceTitle= new Rect();
	private Rect m_rectPriceScales= new Rect();
	private Rect m_rectPrice = new Rect();
	
	private Rect m_rectVolumeScales= new Rect();
	private Rect m_rectVolume = new Rect();
	
	private Rect m_rectTime = new Rect();
	private Rect m_rectIndexDetail = new Rect();

	/**
	 * Whether the crosshair is on; set by onPenDown, cleared on the last finger-up and by
	 * clearKlineData.
	 */
	boolean isShowPlumb = false;
	private String[] titleOfPrice = new String[2];
	private KData m_KData;
	private int m_nPriceLineNum = 5;
	private int m_nVolumeLineNum = 4;
	/**
	 * Filled by CalcScales from highest (index 0) to lowest; the length is taken from
	 * m_nPriceLineNum when the field is initialised, so changing that count later also needs a new
	 * array.
	 */
	private float[] ScalesOfPrice = new float[m_nPriceLineNum];
	private double[] ScalesOfVolume = new double[m_nVolumeLineNum];
	/**
	 * m_nPosStart and m_nPosEnd bound the visible bars as a half-open range into m_KPoints;
	 * m_nPosPlumb is the crosshair column counted from m_nPosStart, not an absolute index.
	 */
	private int m_nPosPlumb,m_nPosStart,m_nPosEnd;
	/**
	 * Set once the user has dragged the chart; until then CalcScales pins the window to the newest
	 * bars on every paint.
	 */
	private boolean isMoveViews = false;
 	
 	/**
 	 * Candle body width in pixels; each bar occupies m_nKLineWidth+1 pixels including a one-pixel
 	 * gap.
 	 */
 	private int m_nKLineWidth=5;
 	/**
 	 * Zoom step, kept between 0 and MAXkLineClass; each step changes m_nKLineWidth by 2, so from
 	 * the start value 2 the width ranges over 1..17, or 7..23 after the high-density widening.
 	 */
 	private int kLineClass=2;
 	private final int MAXkLineClass=8;
 	private float holdPrice=0;
 	private AppOper listener;
 	/**
 	 * Pixels the finger must travel before a press counts as a drag and can no longer raise the
 	 * crosshair.
 	 */
 	private int moveDiff=15;
	public KLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Text size drives the layout: the scale column is as wide as the text "10000.00", each
		// text row is textSize+10 pixels high and offsetScaleY is half the text size.
		float textSize = getResources().getDimensionPixelSize(R.dimen.x28);
		lineWid = getResources().getDimensionPixelSize(R.dimen.x1);
		// On screens denser than 1.5 the candles start 6 px wider and the drag threshold rises to
		// 25 px.
		if(context.getResources().getDisplayMetrics().density>1.5){
			m_nKLineWidth+=6;
			moveDiff=25;
		}
		// 获取行情页红绿颜色
		mRed = ContextCompat.getColor(context,R.color.red_rise);
		mGray = ContextCompat.getColor(context, R.color.stock_gray);
		mGreen = ContextCompat.getColor(context, R.color.gree_decline);
		offsetScaleY = (int) (textSize / 2);
		g.setTextSize(textSize);
		g.setAntiAlias(true);
		initFlag = false;
		scalesWid =(int) g.measureText("10000.00");
		textHei = (int) textSize+10;
	}
	private int lastWid = 0;
	/**
	 * Stacks the areas top to bottom: the MA title row (landscape only, else left empty at the
	 * top), the price area taking two thirds of the height left after the text rows, the time row,
	 * the indicator value row (landscape only) and the volume area at half the price height minus
	 * 3. For a 900 px landscape view with textHei 38: price 38..562, time 562..600, values
	 * 600..638, volume 638..897.
	 */
	private void initAreaRect(){
		int curHei = getHeight();
		int curWid = getWidth();
		if(curWid!=lastWid){
			isCalc = true;
		}
		int maHei = 0;
		if(isLandFlag){
			maHei = textHei*2;//MA数值和指标说明栏大小
			m_rectPriceTitle.set(0, 0, curWid-1, textHei);
		}
		int blockCount = 3;
		m_rectPriceScales.set(0,m_rectPriceTitle.bottom, scalesWid,(int)(m_rectPriceTitle.bottom+(curHei-textHei-maHei)*(2f/blockCount)));
		m_rectPrice.set(1, m_rectPriceScales.top, curWid-1, m_rectPriceScales.top+m_rectPriceScales.height());
		
		m_rectTime.set(1,m_rectPrice.bottom,curWid-1,m_rectPrice.bottom+textHei);
		int offPos =0;
		if(isLandFlag){
			offPos = textHei;
			m_rectIndexDetail.set(m_rectTime.left, m_rectTime.bottom,curWid-1, m_rectTime.bottom+textHei);
		}
			
		m_rectVolumeScales.set(0, m_rectTime.bottom+offPos, scalesWid, m_rectTime.bottom+offPos+m_rectPriceScales.height()/2-3);
		m_rectVolume.set(m_rectPrice.left, m_rectVolumeScales.top, curWid-1, m_rectVolumeScales.bottom);
	}
	int width = -1, height = -1;
	private boolean isCalc = false;
	@Override
	public void paint(Canvas canvas) {
		// Holds the view's monitor, the same lock CalcScales and getDataCount take, while laying
		// out and drawing; the layout is rebuilt on each paint while initFlag is false.
		synchronized (this) {
			if (!initFlag){
				 initAreaRect();
			}
			try {
				g.setColor(Color.WHITE);
				g.setStyle( Paint.Style.FILL);
				width = getWidth();
				height = getHeight();
				canvas.drawRect(0, 0, getWidth(), getHeight(), g);
				drawFrame(canvas);
				if (m_KData != null) {
					// CalcScales must run before every draw step below, since they all read the
					// window and the scale arrays it fills.
					CalcScales();
					if (m_KData.m_KPoints.length > 0){
						// The inner try lets drawKlineIndex still run when a price-area step
						// throws.
						try{
							drawScalesOfPrice(canvas);
							drawKChart(canvas);
							if (isShowPlumb){
								drawCrossCurve(canvas);
							}
							drawMa(canvas);
						}catch (Exception e) {
							e.printStackTrace();
						}
						drawKlineIndex(canvas);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Outlines the price area with three grid lines at its quarters, measured from
	 * m_rectPriceTitle.bottom, which is the price area's top, and the volume area with two lines
	 * at its thirds.
	 */
	private void drawFrame(Canvas canvas) {
		drawLinePaint.setAntiAlias(false);
		drawLinePaint.setStyle(Style.STROKE);
		drawLinePaint.setColor(0xff959595);
		
		drawLinePaint2.setAntiAlias(false);
		drawLinePaint2.setStyle(Style.STROKE);
		drawLinePaint2.setStrokeWidth(lineWid);
		drawLinePaint2.setColor(0xff959595);
		// 价格
		canvas.drawRect(m_rectPrice, drawLinePaint);
		canvas.drawLine(m_rectPrice.left, m_rectPriceTitle.bottom+m_rectPrice.height()/4, m_rectPrice.right, m_rectPriceTitle.bottom+m_rectPrice.height()/4, drawLinePaint);
		canvas.drawLine(m_rectPrice.left, m_rectPriceTitle.bottom+m_rectPrice.height()/2, m_rectPrice.right, m_rectPriceTitle.bottom+m_rectPrice.height()/2, drawLinePaint);
		canvas.drawLine(m_rectPrice.left, m_rectPriceTitle.bottom+m_rectPrice.height()/4*3, m_rectPrice.right, m_rectPriceTitle.bottom+m_rectPrice.height()/4*3, drawLinePaint);
		// 成交量
		canvas.drawRect(m_rectVolume, drawLinePaint);
		canvas.drawLine(m_rectVolume.left, m_rectVolume.top+m_rectVolume.height()/3, m_rectVolume.right, m_rectVolume.top+m_rectVolume.height()/3, drawLinePaint);
		canvas.drawLine(m_rectVolume.left, m_rectVolume.top+m_rectVolume.height()/3*2, m_rectVolume.right, m_rectVolume.top+m_rectVolume.height()/3*2, drawLinePaint);
	}
	/**
	 * Draws the first and last visible bar's date at the left and right of the time row and, in
	 * landscape, the MA5, MA10 and MA20 values of the crosshair bar or the last visible bar in the
	 * title row.
	 */
	private void drawMa(Canvas canvas) {
		if(m_KData==null)
			return;
		// m_nPosEnd is exclusive, so the last visible bar is one before it, clamped into the data
		// range.
		int end = m_nPosEnd - 1;
		if(end>=getDataCount())
			end = getDataCount()-1;
		if(end<0)
			end = 0;
		g.setColor(SCALE_FONT_COLOR);
		g.setTextAlign(Align.LEFT);
		String startStr = dealDateFormat(m_KData.m_KPoints[m_nPosStart].m_nDate);
		String endStr = dealDateFormat(m_KData.m_KPoints[end].m_nDate);
		try {
			// Intraday bars keep the date in m_nDate2 and the time as HHMMSS in m_nDate; a
			// five-digit time such as 93000 is padded to 093000 so the first four digits read
			// 09:30.
			if(kline_cycle>=KLINE_CYCLE_5MIN){
				String tempStrM = ""+m_KData.m_KPoints[m_nPosStart].m_nDate;
				if(tempStrM.length()==5)
					tempStrM= "0"+tempStrM;
				startStr = dealDateFormat(m_KData.m_KPoints[m_nPosStart].m_nDate2)+" "+tempStrM.substring(0,2)+":"+tempStrM.substring(2,4);
				tempStrM = ""+m_KData.m_KPoints[end].m_nDate;
				if(tempStrM.length()==5)
					tempStrM= "0"+tempStrM;
				endStr = dealDateFormat(m_KData.m_KPoints[end].m_nDate2)+" "+tempStrM.substring(0,2)+":"+tempStrM.substring(2,4);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		canvas.drawText(startStr, m_rectTime.left+1, m_rectTime.top - g.getFontMetricsInt().ascent + 1, g);
		g.setTextAlign(Align.RIGHT);
		canvas.drawText(endStr, m_rectTime.right-1, m_rectTime.top - g.getFontMetricsInt().ascent + 1, g);
		
		// ma
		if (isLandFlag){
			g.setTextAlign(Align.LEFT);
			int posT = end;
			if(isShowPlumb){
		    	posT = m_nPosStart + m_nPosPlumb;
			}
			g.setColor(M5_LINE_COLOR);
			String tempStr = "MA5:" + df.format(m_KData.m_KPoints[posT].m_nM5Price);
			canvas.drawText(tempStr, m_rectPriceTitle.left + 2,m_rectPriceTitle.top - g.getFontMetricsInt().ascent + 1, g);
			g.setColor(M10_LINE_COLOR);
			// Each coloured segment starts where the measured width of all text before it ends, so
			// the values read as one line.
			float offsetP= g.measureText(tempStr);
			String tempStr2 = " MA10:" + df.format(m_KData.m_KPoints[posT].m_nM10Price);
			canvas.drawText(tempStr2, m_rectPriceTitle.left + 2+offsetP,m_rectPriceTitle.top - g.getFontMetricsInt().ascent + 1, g);
			offsetP = g.measureText(tempStr+tempStr2);
			g.setColor(M20_LINE_COLOR);
			canvas.drawText(" MA20:"
					+ df.format(m_KData.m_KPoints[posT].m_nM20Price),
					m_rectPriceTitle.left + 2+offsetP,m_rectPriceTitle.top - g.getFontMetricsInt().ascent + 1, g);
			// isDrawHoldLine is set by drawKChart earlier in this same paint, so the hold-price
			// label appears only when the line itself was drawn.
			if(isDrawHoldLine){
				offsetP = g.measureText(tempStr + tempStr2
						+ " MA20:"
						+ df.format(m_KData.m_KPoints[posT].m_nM20Price));
				g.setColor(HOLD_LINE_COLOR);
				canvas.drawText(" 持仓线:"+ df.format(holdPrice), m_rectPriceTitle.left + 2+offsetP,m_rectPriceTitle.top - g.getFontMetricsInt().ascent + 1, g);
			}
		}
	}


	/**
	 * Turns an eight-digit yyyymmdd integer into yyyy-MM-dd; zero or negative yields an empty
	 * string, and a shorter number makes substring throw, which is caught and also yields an empty
	 * string.
	 */
	private String dealDateFormat(int a_date) {
		String ret = "";
		try {
			if(a_date>0){
				String tempStrs=a_date+"";
				ret =tempStrs.substring(0,4)+"-"+tempStrs.substring(4,6)+"-"+tempStrs.substring(6,8);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
		
	}

	/**
	 * Same input as dealDateFormat but keeps only month and day, giving MM-dd.
	 */
	private String dealDateFormat2(int a_date) {
		String ret = "";
		try {
			if(a_date>0){
				String tempStrs=a_date+"";
				ret =tempStrs.substring(4,6)+"-"+tempStrs.substring(6,8);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
		
	}
	/**
	 * The format replaces df only when data is given; clearing with null keeps the previous
	 * format.
	 */
	public  void setData(KData kData, DecimalFormat a_df) {
		m_KData = kData;
		if(m_KData!=null)
			df=a_df;
		isCalc = true;
		repaint();
	}

	// 以下是触屏事件实现
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * Current gesture: DRAG after the first finger, ZOOM after a spread second finger, NONE after
	 * a second finger lifts.
	 */
	int mode = NONE;
	private boolean isMoveFlag = false;
	float dist = 1;
	PointF prev = new PointF();
	float tScaleLast = 0f;
	/**
	 * Returns the squared distance between the first two pointers, floored, without a square root;
	 * pinch ratios computed from it therefore grow with the square of the finger spread.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float)Math.floor(x*x + y*y);
	}

	private boolean isPressing = false;
	boolean myMoveFlag = false;
	private float pressX,pressY;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isLandFlag){
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// A new press clears the drag state, sets the moveStartX sentinel to 0 and goes
				// through moveDeal, which either moves a shown crosshair at once or schedules the
				// long-press message.
				myMoveFlag = false;
				moveStartX = 0;
				isMoveFlag = false;
				prev.set(event.getX(), event.getY());
				mode = DRAG;
				isPressing = true;
				moveDeal(event);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger cancels the long press and counts as movement; zoom mode starts
				// only when the pointers are apart, a squared distance above 10.
				myMoveFlag = true;
				isMoveFlag = true;
				isPressing = false;
				dist = spacing(event);
				if (spacing(event) > 10f)
					mode = ZOOM;
				break;
			case MotionEvent.ACTION_MOVE:
				// Movement beyond moveDiff in either axis turns the press into a drag, after which
				// moveDeal scrolls instead of scheduling the crosshair.
				if (mode == DRAG) {
					if (Math.abs(event.getX() - prev.x) > moveDiff
							|| Math.abs(event.getY() - prev.y) > moveDiff) {
						isMoveFlag = true;
						myMoveFlag = true;
					}
					moveDeal(event);
				} else if (mode == ZOOM && !isShowPlumb) {
					float newDist = spacing(event);
					float tScale = newDist / dist;
					if(tScaleLast==0)
						tScaleLast = tScale;
						if (Math.abs(tScale - tScaleLast)>0.4f) {
							if (tScale - tScaleLast> 0) {
								if (kLineClass < MAXkLineClass) {
									m_nKLineWidth += 2;
									kLineClass++;
									repaint();
								}
							} else {
								if (kLineClass > 0) {
									m_nKLineWidth -= 2;
									kLineClass--;
									repaint();
								}
							}
							tScaleLast = tScale;
						}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				isPressing = false;
				// Lifting any finger drops a pending long press and resets the zoom baseline.
				mHandler.removeMessages(0);
				tScaleLast = 0;
				// Only the last finger up hides the crosshair and reports it to the listener; a
				// second finger lifting falls through and only ends the gesture mode.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					isShowPlumb = false;
					if (listener != null) {
						listener.OnAction(1, isShowPlumb);
					}
					repaint();
					return true;
				}
				mode = NONE;
				break;
		}
		return true;
		}else{
			if(event.getAction()==MotionEvent.ACTION_UP){
				if(!isLandFlag&&listener!=null){
					listener.OnAction(0, null);
				}
			}
			if(!isLandFlag){
				return true;
			}
			return false;
			
		}
	}
	/**
	 * With the crosshair shown, a touch moves it to the touched column. Otherwise, during a drag,
	 * the window shifts one bar each time the finger has moved more than one candle width since
	 * moveStartX: leftward reveals later bars, stopping when the last bar is visible; rightward
	 * reveals earlier bars, stopping at index 0.
	 */
	private boolean moveDeal(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if(isShowPlumb){
			if(onPenDown(x, y)){
				repaint();
				return true;
			}
		}else {
			if (myMoveFlag) {
				// moveStartX of 0 means unset; it is reset on each ACTION_DOWN.
				if (moveStartX == 0)
					moveStartX = x;
				float tempDiff = x-moveStartX;
				if (Math.abs(tempDiff) > m_nKLineWidth) {
					if (tempDiff < 0) {
						if (m_nPosStart + getLineNum() < getDataCount()){
							m_nPosStart++;
							repaint();
						}
					}else if (tempDiff > 0) {
						if(m_nPosStart>0){
							m_nPosStart--;
							repaint();
						}
					}
					// Marks the window as user-positioned so CalcScales keeps m_nPosStart instead
					// of jumping back to the newest bars.
					isMoveViews = true;
					moveStartX = x;
				}
			}
			// 点击十字线
			else{
				pressX = x;
				pressY = y;
				// Not yet a drag: remember the point and ask mHandler to raise the crosshair after
				// 700 ms, which it does only if the press is still held, unmoved and not zooming.
				mHandler.sendEmptyMessageDelayed(0, 700);
			}
		}
		return super.onTouchEvent(event);
	}
	private float moveStartX;
	/**
	 * Delivers the long press; message 0 is removed on every finger-up, so a short tap never shows
	 * the crosshair.
	 */
	public Handler mHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isPressing && !myMoveFlag && mode != ZOOM) {
    			try {
    				if(onPenDown(pressX, pressY)){
    					repaint();
    					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * A touch outside the price area hides the crosshair. Inside, the column is the x offset
	 * divided by the slot width: with width 5, a touch 37 px right of the left edge gives 37/6 =
	 * column 6. The column is clamped so m_nPosStart+m_nPosPlumb never passes the last bar.
	 * Returns false only when there is no data.
	 */
	private boolean onPenDown(float x, float y) {

		if (!m_rectPrice.contains((int)x,(int)y)){
			isShowPlumb = false;
			if (listener != null) {
				listener.OnAction(1, isShowPlumb);
			}
		} else {
			if (m_KData == null)
				return false;
			int ww = m_nKLineWidth + 1;
			m_nPosPlumb = (int) ((x - m_rectPrice.left) / ww);
			int nCount = m_KData.m_KPoints.length;
			if (m_nPosPlumb + m_nPosStart >= nCount - 1)
			{
				m_nPosPlumb = nCount - 1 - m_nPosStart;
			}
			isShowPlumb = true;
			if (listener != null) {
				listener.OnAction(1, isShowPlumb);
			}
			setPriceTile();
		}
		return true;
	}
	/**
	 * Writes the crosshair bar into detailTvs in the order time or date, open, close, low, high,
	 * change percent and volume, so the array needs at least seven entries.
	 */
	private void setPriceTile(){
		try {
			if(detailTvs!=null&&m_nPosStart+m_nPosPlumb>=0){
				KPoints kp = m_KData.m_KPoints[m_nPosStart + m_nPosPlumb];
				float tempValue = kp.m_fOpenPrice;
				// Intraday bars show MM-dd plus rounded HH:mm; on the listing day, when an issue
				// price is set, that price replaces the open as the fallback previous close.
				if(kline_cycle>=KLINE_CYCLE_5MIN){
					detailTvs[0].setText(dealDateFormat2(kp.m_nDate2)+" "+getCurTimeStr(kp.m_nDate));
					if(m_KData.m_fIssuePrice>0&&m_KData.listDate.equals(kp.m_nDate2+"")){
						tempValue =  m_KData.m_fIssuePrice;
					}
				}else{
					detailTvs[0].setText(dealDateFormat(kp.m_nDate));
					if(m_KData.m_fIssuePrice>0&&m_KData.listDate.equals(kp.m_nDate+"")){
						tempValue =  m_KData.m_fIssuePrice;
					}
				}
				detailTvs[1].setText(df.format(kp.m_fOpenPrice));
				detailTvs[2].setText(df.format(kp.m_fCurPrice));
				detailTvs[3].setText(df.format(kp.m_fLowPrice));
				detailTvs[4].setText(df.format(kp.m_fHighPrice));
				// 涨跌幅
				float PreClose = m_nPosStart + m_nPosPlumb==0?tempValue:m_KData.m_KPoints[m_nPosStart + m_nPosPlumb-1].m_fCurPrice;
				float diff = kp.m_fCurPrice - PreClose;
				String tempStr ="";
				if(PreClose>0)
					tempStr = dfPrecent.format(diff/PreClose);
				detailTvs[5].setText(tempStr);
				// 成交量
				detailTvs[6].setText(StockDetailActivity.DealAmount(kp.m_lVol,true));
				// Each price is coloured against that previous close: red above, green below, gray
				// when equal.
				int aColor = getPriceColor(kp.m_fOpenPrice,PreClose);
				detailTvs[1].setTextColor(aColor);
				aColor = getPriceColor(kp.m_fCurPrice,PreClose);
				detailTvs[5].setTextColor(aColor);
				detailTvs[2].setTextColor(aColor);
				aColor = getPriceColor(kp.m_fLowPrice,PreClose);
				detailTvs[3].setTextColor(aColor);

				aColor = getPriceColor(kp.m_fHighPrice,PreClose);
				detailTvs[4].setTextColor(aColor);
				
			}
			if(kdj!=null){
				kdj.getDInfo(m_nPosPlumb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Splits an HHMMSS integer and rounds the minute up when seconds are 56 or more: 93058 becomes
	 * 09:31 and 105956 becomes 11:00.
	 */
	private String getCurTimeStr(int a_time){
		int nHour = a_time/10000;
		int nMin = a_time%10000/100;
		int sec = a_time%100;
		if(sec>=56){
			nMin+=1;
			if(nMin==60){
				nHour+=1;
				nMin=0;
			}
		}
		String ret = nHour>9?nHour+"":"0"+nHour;
		if(nMin<10)
			return ret+":0"+nMin;
		return ret+":"+nMin;
	}
	/**
	 * The vertical line passes through the centre of the crosshair column across both the price
	 * and volume areas; the horizontal one uses m_fPostionY, which drawKChart set for this column
	 * earlier in the same paint.
	 */
	private void drawCrossCurve(Canvas canvas) {
		if (m_KData == null)
			return;
		int tempx = m_rectPrice.left + 1 + m_nPosPlumb
				* (m_nKLineWidth + 1) + (m_nKLineWidth + 1) / 2;
		drawLinePaint.setStyle(Style.STROKE);
		drawLinePaint.setStrokeWidth(2);
		drawLinePaint.setColor(SCALE_FONT_COLOR);
		drawLinePaint.setAntiAlias(false);
		canvas.drawLine(tempx, m_rectPrice.top, tempx, m_rectPrice.bottom, drawLinePaint);
		canvas.drawLine(tempx, m_rectVolume.top, tempx, m_rectVolume.bottom, drawLinePaint);
		canvas.drawLine(m_rectPrice.left, m_fPostionY, m_rectPrice.right, m_fPostionY,drawLinePaint);
		
 		// Restores the stroke width shared with the frame and candle drawing.
 		drawLinePaint.setStrokeWidth(1);
	}
	/**
	 * Maps prices to y with tempD pixels per price unit below the top scale value: with scales 12
	 * to 10 and a 400 px area, tempD is 200 and a high of 11.5 lands 100 px below the top. Each
	 * bar then gets a wick, a body and, when volume is shown, a volume bar in its column.
	 */
	private void drawKChart(Canvas canvas) {
		if (m_KData == null)
			return;

		int nCount = m_KData.m_KPoints.length;
 		if (nCount>0)
		{
 			float MaxPrice = ScalesOfPrice[0];
 			float MinPrice = ScalesOfPrice[m_nPriceLineNum -1];
			float MM = MaxPrice - MinPrice;

			int nPriceHeight = m_rectPrice.height() - PriceGap*2;
			int left = m_rectPrice.left+1;
			int top = m_rectPrice.top + PriceGap;

			int w = (m_nKLineWidth + 1) / 2;
			int ww=m_nKLineWidth+1;

			// nCount is narrowed to the visible end for the moving-average loop below.
			if (m_nPosStart + getLineNum() < getDataCount()) {
				nCount = m_nPosStart + getLineNum();
			}
			double tempD = (double) nPriceHeight / MM;
			/////// 计算成交量
			double MaxVol = ScalesOfVolume[0];
			// Pixels per volume unit from the highest visible volume; bars are drawn only for
			// volume above 0, which also means the maximum is above 0 there.
			double tempV =  m_rectVolume.height() / MaxVol;		
			// 划线
			for (int i = m_nPosStart; i < m_nPosEnd; i++)
			{ 
				int x0 = left + (i - m_nPosStart) * ww + w;
				int y0 = top + (int) ((MaxPrice - m_KData.m_KPoints[i].m_fHighPrice)
						* tempD);
				int y1 = top + (int) ((MaxPrice - m_KData.m_KPoints[i].m_fLowPrice)
						* tempD);
				
				float nPreColse = 0;
				// The very first bar in the data compares with its own close.
				if (i > 0)
					nPreColse = m_KData.m_KPoints[i - 1].m_fCurPrice;
				else 
					nPreColse = m_KData.m_KPoints[i].m_fCurPrice;

				int x1;
				// A bar is falling, green, when it closes below its open, or when open equals
				// close and the close is below the previous close; every other bar, including an
				// unchanged bar at or above the previous close, is drawn rising in red.
				if (m_KData.m_KPoints[i].m_fCurPrice < m_KData.m_KPoints[i].m_fOpenPrice || (m_KData.m_KPoints[i].m_fCurPrice < nPreColse && m_KData.m_KPoints[i].m_fCurPrice == m_KData.m_KPoints[i].m_fOpenPrice))
				{
					drawLinePaint.setColor(LOW_LINE_COLOR);
					canvas.drawLine(x0, y0, x0, y1, drawLinePaint);

					// 计算实体
					y0 = top
							+ (int) ((MaxPrice - m_KData.m_KPoints[i].m_fOpenPrice)
									* tempD);
					y1 = top
							+ (int) ((MaxPrice - m_KData.m_KPoints[i].m_fCurPrice)
									* tempD);
					int h = y1 - y0;
					x1 = left + (i - m_nPosStart) * ww + 1;


					if (i == m_nPosStart + m_nPosPlumb) 
					{
						m_fPostionY = y0;
					} 
					// An open equal to the close gives a zero-height body, drawn as a horizontal
					// line with the stroke-width paint so it stays visible.
					if (h == 0) 
					{
						drawLinePaint2.setColor(LOW_LINE_COLOR);
						canvas.drawLine(x1, y0, x1+m_nKLineWidth, y0, drawLinePaint2);
					} 
					else 
					{
						drawLinePaint.setStyle(Style.FILL);
						canvas.drawRect(x1, y0, x1+m_nKLineWidth, y0 + h, drawLinePaint);
						drawLinePaint.setStyle(Style.STROKE);
					}
				}
				else
				{
					drawLinePaint.setAntiAlias(false);
					drawLinePaint.setStyle(Style.STROKE);
					drawLinePaint.setColor(HIGH_LINE_COLOR);
					canvas.drawLine(x0 - 1, y0, x0 - 1, y1, drawLinePaint);
					
					// 计算实体
					y0 = top + (int) ((MaxPrice - m_KData.m_KPoints[i].m_fCurPrice) * tempD);
					y1 = top + (int) ((MaxPrice - m_KData.m_KPoints[i].m_fOpenPrice) * tempD);
					int h = y1 - y0;
					x1 = left + (i - m_nPosStart) * ww + 1;

					drawLinePaint.setColor(HIGH_LINE_COLOR);
					if (i == m_nPosStart + m_nPosPlumb) {
						m_fPostionY = y0;
					}
					if (h == 0) {
						drawLinePaint2.setColor(HIGH_LINE_COLOR);
						canvas.drawLine(x1, y0, x1+m_nKLineWidth, y0, drawLinePaint2);
					} else {
						drawLinePaint.setStyle(Style.FILL);
						canvas.drawRect(x1, y0, x1+m_nKLineWidth-1, y0 + h, drawLinePaint);
					}

 				}
				// The volume bar reuses x1 and the colour left on drawLinePaint by the candle, so
				// it matches the candle's direction.
				if(m_nKlineIndexType==0&&m_KData.m_KPoints[i].m_lVol>0){
					y0 = m_rectVolume.bottom;
					y1 = m_rectVolume.top +(int) ((MaxVol-m_KData.m_KPoints[i].m_lVol)*tempV);
					drawLinePaint.setStyle(Style.FILL);
					canvas.drawRect(x1,y1, x1+m_nKLineWidth-1, y0, drawLinePaint);
				}
			}

			// Each moving average is drawn as a segment from this bar's centre to the next bar's
			// centre; a value of 0 at this bar means no average yet and skips the segment, and the
			// last visible bar starts none.
			for (int i = m_nPosStart; i < nCount; i++) {
				int x0 = left + (i - m_nPosStart) * ww + w;
				int x1 = x0 + m_nKLineWidth+1;
				drawLinePaint2.setAntiAlias(true);
				if (m_KData.m_KPoints[i].m_nM5Price > 0 && i < nCount - 1) {
					int y0 = top + (int) ((MaxPrice - m_KData.m_KPoints[i].m_nM5Price) * tempD);
					int y1 = top + (int) ((MaxPrice - m_KData.m_KPoints[i + 1].m_nM5Price) * tempD);
					drawLinePaint2.setColor(M5_LINE_COLOR);
					canvas.drawLine(x0, y0, x1, y1, drawLinePaint2);
				}

				if (m_KData.m_KPoints[i].m_nM10Price > 0 && i < nCount - 1) {
					int y0 = top + (int) ((MaxPrice - m_KData.m_KPoints[i].m_nM10Price) * tempD);
					int y1 = top + (int) ((MaxPrice - m_KData.m_KPoints[i + 1].m_nM10Price) * tempD);
					drawLinePaint2.setColor(M10_LINE_COLOR);
					canvas.drawLine(x0, y0, x1, y1, drawLinePaint2);
				}

				if (m_KData.m_KPoints[i].m_nM20Price > 0 && i < nCount - 1) {
					int y0 = top + (int) ((MaxPrice - m_KData.m_KPoints[i].m_nM20Price) * tempD);
					int y1 = top + (int) ((MaxPrice - m_KData.m_KPoints[i + 1].m_nM20Price) * tempD);
					drawLinePaint2.setColor(M20_LINE_COLOR);
					canvas.drawLine(x0, y0, x1, y1, drawLinePaint2);
				}
				drawLinePaint2.setAntiAlias(false);
			}
			// The hold line is drawn only when the hold price lies inside the visible price range;
			// the outcome is stored in isDrawHoldLine for drawMa's label.
			if(holdPrice>0&&holdPrice>=MinPrice&&holdPrice<=MaxPrice){
				isDrawHoldLine = true;
				drawLinePaint.setStrokeWidth(3);
				float tempSize = g.getTextSize();
				 // Text size is shrunk to 80% for the marker and restored at the end, as is g's
				 // style, because later drawing reuses them.
				 g.setTextSize(tempSize*0.8f);
				int lineH = textHei-8;
				int posHold = top + (int) ((MaxPrice - holdPrice) * tempD);
				int posHold2 = posHold-lineH/2;
				String holdStr = df.format(holdPrice); 
				int strWid=(int) g.measureText(holdStr)+10;
				drawLinePaint.setColor(HOLD_LINE_COLOR);
				drawPointRowLine2(canvas, drawLinePaint, m_rectPrice.left,posHold, m_rectPrice.width());

				g.setStyle(Style.FILL);
				g.setColor(HOLD_LINE_COLOR);
				canvas.drawRect(0,posHold2+1, lineH, posHold2+lineH-2, g);
				g.setColor(Color.WHITE);
				canvas.drawText("持",3,posHold2+lineH*0.75f,g);
				// The price tag beside the marker appears only in landscape while the crosshair is
				// shown.
				if(isLandFlag&&isShowPlumb){
					g.setColor(0xfff6d86e);
					canvas.drawRect(lineH+3,posHold2, lineH+strWid-3, posHold2+lineH, g);
					g.setColor(0xff333333);
					canvas.drawText(holdStr, lineH+4,posHold2+lineH*0.75f, g);
				}
				g.setStyle(Style.STROKE);
				g.setTextSize(tempSize);
				drawLinePaint.setStrokeWidth(1);
			}else{
				isDrawHoldLine = false;
			}
		}
	}
	/**
	 * Writes the price levels down the left edge at equal steps; the first label is pushed down by
	 * 0.875 of the text size plus PriceGap so it sits inside the area, the others sit near their
	 * grid line.
	 */
	private void drawScalesOfPrice(Canvas canvas) {
		if (m_KData == null)
			return;
		g.setColor(SCALE_FONT_COLOR);
		g.setTextAlign(Align.LEFT);

		// Integer division: the height minus padding is divided by m_nPriceLineNum - 1 before
		// conversion to float.
		float tempH = (m_rectPriceScales.height() - PriceGap*2) / (m_nPriceLineNum - 1);
		// 画价格和中间点
		int offsetY = 0;
		for (int i = 0; i < m_nPriceLineNum; i++) {
			if(i!=0)
				offsetY = (int) g.getTextSize() / 8 - 3;
			else
				offsetY = (int)( offsetScaleY*1.75f)+PriceGap;
			canvas.drawText(
					df.format(ScalesOfPrice[i]),
					m_rectPriceScales.left,
					m_rectPriceScales.top + tempH * i +offsetY, g);
		}
		
		// 画成交量
		if (m_nKlineIndexType == 0) {
			tempH = m_rectVolume.height() / (m_nVolumeLineNum - 1);
			offsetY = (int) g.getTextSize();
			canvas.drawText("最高成交量:"+StockDetailActivity.DealAmount(ScalesOfVolume[0],true), m_rectVolume.left,
					m_rectVolume.top  + offsetY, g);
		}
	}
	public void drawIndexDeail(Canvas canvas){
		try {
			g.setColor(0xffE84242);
			g.setTextAlign(Align.LEFT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Without a user drag, the window is the last getLineNum bars. After a drag, m_nPosStart is
	 * kept and only snapped back to the newest bars if the window would run past the data.
	 * Example: 300 bars, a 600 px wide price area and width 5 give 100 lines, so bars 200 to 299
	 * are shown.
	 */
	public synchronized void CalcScales(){
		if (m_KData == null)
			return;
		if(!isMoveViews){
			m_nPosStart = m_KData.m_KPoints.length - getLineNum();
			m_nPosEnd = m_nPosStart + getLineNum();
		}else{
			m_nPosEnd = m_nPosStart + getLineNum();
			if(m_nPosEnd!=1&&m_nPosEnd>getDataCount()){
				m_nPosEnd = getDataCount();
				m_nPosStart = m_KData.m_KPoints.length - getLineNum();
			}
		}
		double MaxVolume = 0;
		// The range covers highs, lows and the three moving averages so the lines stay inside the
		// area; lows and averages of 0 or less count as missing and do not pull the minimum down.
		float MaxPrice = 0, MinPrice = 0;
		int i;
		int nCount = m_KData.kPointsLen;

		MaxPrice = m_KData.m_KPoints[m_nPosStart].m_fHighPrice;
		MinPrice = MaxPrice;
		for (i = m_nPosStart; i < m_nPosEnd; i++) {
			MaxPrice = Math.max(MaxPrice, m_KData.m_KPoints[i].m_fHighPrice);
			MaxPrice = Math.max(MaxPrice, m_KData.m_KPoints[i].m_nM5Price);
			MaxPrice = Math.max(MaxPrice, m_KData.m_KPoints[i].m_nM10Price);
			MaxPrice = Math.max(MaxPrice, m_KData.m_KPoints[i].m_nM20Price);

			
			if (m_KData.m_KPoints[i].m_fLowPrice > 0)
				MinPrice = Math.min(MinPrice, m_KData.m_KPoints[i].m_fLowPrice);
			if (m_KData.m_KPoints[i].m_nM5Price > 0)
				MinPrice = Math.min(MinPrice, m_KData.m_KPoints[i].m_nM5Price);
			if (m_KData.m_KPoints[i].m_nM10Price > 0)
				MinPrice = Math.min(MinPrice, m_KData.m_KPoints[i].m_nM10Price);
			if (m_KData.m_KPoints[i].m_nM20Price > 0)
				MinPrice = Math.min(MinPrice, m_KData.m_KPoints[i].m_nM20Price);

	
			MaxVolume = Math.max(MaxVolume, m_KData.m_KPoints[i].m_lVol);	
		}
		float mm = (MaxPrice - MinPrice);
		int nPriceCount = m_nPriceLineNum - 1;

		// ScalesOfPrice runs from the maximum at index 0 to the minimum at the end; a range of 10
		// to 12 gives 12, 11.5, 11, 10.5, 10. ScalesOfVolume likewise runs from the maximum volume
		// down to 0 in thirds.
		for (i = nPriceCount; i >= 0; i--) {
			ScalesOfPrice[nPriceCount - i] = MinPrice + mm * i / nPriceCount;
		}

		int nVolCount = m_nVolumeLineNum - 1;
		for (i = nVolCount; i >= 0; i--) {
			ScalesOfVolume[nVolCount - i] = MaxVolume * i / nVolCount;
		}
		
 	}

	/**
	 * Number of bars that fit across the price area at the current slot width, capped at
	 * kPointsLen; 0 without data.
	 */
	public int getLineNum() {
		if (m_KData != null && m_KData.m_KPoints != null)
	 	{
			int lines = m_rectPrice.width()/(m_nKLineWidth+1);
			if(lines>m_KData.kPointsLen){
				lines = m_KData.kPointsLen;
			}
			return lines;
		} 
		return 0;
	}

	public synchronized int getDataCount() {
		if (m_KData == null)
			return 0;
		return m_KData.m_KPoints != null ? m_KData.m_KPoints.length : 0;
	}
	
	/**
	 * Also resets scrolling and the crosshair, so the next data set opens at its newest bars.
	 */
	public void clearKlineData() {
		isMoveViews = false;
		m_nPosStart = 0;
		m_KData = null;
		isShowPlumb = false;
		repaint();
	}
	
	public void setLandFalg(boolean isLand){
		isLandFlag = isLand;
	}
	public void setKlineCycle(int a_cycle){
		kline_cycle = a_cycle;
	}

	
	@Override
	public void setListener(AppOper oper) {
		listener = oper;
	}

	private TextView[] detailTvs = null;
	private KDJ kdj;
	private RSI rsi;
	private MACD macd;
	private WR wr;
	private VR vr;
	public void setDetailTvs(TextView[] tvs){
		detailTvs = tvs;
	}
	/**
	 * Red above, green below, gray when equal to the previous close.
	 */
	private int getPriceColor(float curPrice,float preColse){
		int aColor = mGray;
		try {
			if(curPrice == preColse)
				return aColor;
			else if(curPrice > preColse)
				return mRed;
			else
				return mGreen;
		} catch (Exception e) {
			return aColor;
		}
		
	}
	public KData getKData() {
		return m_KData;
	}
	public int getLineWidth() {
		return m_nKLineWidth;
	}
	/**
	 * Types 1 to 5 create their indicator on first use, bind it to the volume area and load its
	 * data; every call reloads that data and repaints. Type 0 returns to volume bars; other values
	 * leave the lower panel empty.
	 */
	public void setIndexType(int a_type){
		m_nKlineIndexType = a_type;
		switch (a_type) {
		case 1:
			if(rsi==null){
				rsi = new RSI(this, g.getTextSize());
				rsi.setRect(m_rectVolume,m_rectVolume);
			}
			rsi.setData();
			break;
		case 2:
			if(kdj==null){
				kdj = new KDJ(this, g.getTextSize());
				kdj.setRect(m_rectVolume,m_rectVolume);
			}
			kdj.setData();
			break;
		case 3:
			if(macd==null){
				macd = new MACD(this, g.getTextSize());
				macd.setRect(m_rectVolume, m_rectVolume);
			}
			
			macd.setData();
			break;
		case 4:
			if(wr==null){
				wr = new WR(this, g.getTextSize());
				wr.setRect(m_rectVolume, m_rectVolume);
			}
			wr.setData();
			break;
		case 5:
			if(vr==null){
				vr = new VR(this, g.getTextSize());
				vr.setRect(m_rectVolume, m_rectVolume);
			}
			vr.setData();
			break;

		default:
			break;
		}
		repaint();
	}
	/**
	 * Shows indicator values at the crosshair bar, or at the last visible bar, in the value row
	 * under the time labels. Types 1 to 5 first pass the visible window to the indicator so its
	 * plot scrolls with the candles, then append labelled values whose x offsets come from the
	 * measured width of the text before them.
	 */
	private void drawKlineIndex(Canvas canvas){
		if(m_KData==null)
			return;
		int pos = m_nPosEnd - 1;
		if(isShowPlumb)
			pos = m_nPosStart + m_nPosPlumb;
		g.setTextAlign(Align.LEFT);
		switch (m_nKlineIndexType) {
		case 0:
			// 成交量
			g.setColor(HOLD_LINE_COLOR);
			canvas.drawText("成交量:"+m_KData.m_KPoints[pos].m_lVol,
					m_rectIndexDetail.left, m_rectIndexDetail.bottom-textHei/8, g);

			break;
		case 1:
			
			if(rsi!=null){
				rsi.setPaintIndex(m_nPosStart,getLineNum());
				rsi.paint(canvas);
				String[] rsiInfo = rsi.getRSIInfo(pos);
				
				g.setColor(M5_LINE_COLOR);
				String tempStr = "RSI6:"+rsiInfo[0];
				canvas.drawText(tempStr, m_rectIndexDetail.left,
						m_rectIndexDetail.bottom-textHei/8, g);
				g.setColor(M10_LINE_COLOR);
				canvas.drawText("  RSI12:"+rsiInfo[1], m_rectIndexDetail.left+g.measureText(tempStr),
						m_rectIndexDetail.bottom-textHei/8, g);
				tempStr = tempStr+"  RSI12:"+rsiInfo[1];
				g.setColor(M20_LINE_COLOR);
				canvas.drawText("  RSI24:"+rsiInfo[2], m_rectIndexDetail.left+g.measureText(tempStr),
						m_rectIndexDetail.bottom-textHei/8, g);
			}
			
			break;
		case 2:
			
			if(kdj!=null){
				kdj.setPaintIndex(m_nPosStart,getLineNum());
				kdj.paint(canvas);
				
				g.setColor(M5_LINE_COLOR);
				String tempStr = "K:"+kdj.getKInfo(pos);
				canvas.drawText(tempStr, m_rectIndexDetail.left,
						m_rectIndexDetail.bottom-textHei/8, g);
				g.setColor(M10_LINE_COLOR);
				canvas.drawText("  D:"+kdj.getDInfo(pos), m_rectIndexDetail.left+g.measureText(tempStr),
						m_rectIndexDetail.bottom-textHei/8, g);
				tempStr = tempStr+"  D:"+kdj.getDInfo(pos);
				g.setColor(M20_LINE_COLOR);
				canvas.drawText("  J:"+kdj.getJInfo(pos), m_rectIndexDetail.left+g.measureText(tempStr),
						m_rectIndexDetail.bottom-textHei/8, g);
			}
			break;
		case 3:
			if(macd!=null){
				macd.setPaintIndex(m_nPosStart,getLineNum());
				macd.paint(canvas);
				g.setColor(M5_LINE_COLOR);
				String tempStr = "MACD:"+macd.getMACDInfo(pos);
				canvas.drawText(tempStr, m_rectIndexDetail.left,
						m_rectIndexDetail.bottom-textHei/8, g);
				g.setColor(M10_LINE_COLOR);
				canvas.drawText("  DIFF:"+macd.getDIFInfo(pos), m_rectIndexDetail.left+g.measureText(tempStr),
						m_rectIndexDetail.bottom-textHei/8, g);
				tempStr = tempStr+"  DIFF:"+macd.getDIFInfo(pos);
				g.setColor(M20_LINE_COLOR);
				canvas.drawText("  DEA:"+macd.getDEAInfo(pos), m_rectIndexDetail.left+g.measureText(tempStr),
						m_rectIndexDetail.bottom-textHei/8, g);
			}
			
			break;
		case 4:
			if(wr!=null){
				wr.setPaintIndex(m_nPosStart, getLineNum());
				wr.paint(canvas);
				g.setColor(M5_LINE_COLOR);
				canvas.drawText("WR:"+wr.getWInfo(pos), m_rectIndexDetail.left,
						m_rectIndexDetail.bottom-textHei/8, g);
			}
			
			break;
		case 5:
			if(vr!=null){
				vr.setPaintIndex(m_nPosStart, getLineNum());
				vr.paint(canvas);
				g.setColor(M5_LINE_COLOR);
				canvas.drawText("VR:"+vr.getVRInfo(pos), m_rectIndexDetail.left,
						m_rectIndexDetail.bottom-textHei/8, g);
			}
			break;
		default:
			break;
		}
	}
	private boolean isDrawHoldLine=false;
	/**
	 * 设置持仓线
	 * @param strPrice
	 */
	public void setHoldPrice(String strPrice){
		// Text that does not parse, including null, sets the price to 0, which drawKChart treats
		// as no hold line; the view is not repainted here.
		try {
			holdPrice = Float.parseFloat(strPrice);
		} catch (Exception e) {
			holdPrice = 0;
		}
	}

}
