/*
 * Draws a five-day minute chart: a price area with current-price and average-price lines, a strip
 * of day labels below it, and a volume area at the bottom. setData stores the data, runs
 * CalcScales to build five price lines centred on the previous close plus the peak volume, and
 * then asks for a repaint. Each paint pass lays out the rectangles in initAreaRect while initFlag
 * is false, turns data into pixels in creatPointXY when isCalcPointXY is set, and then draws lines
 * and labels. Every step works only on the last MAX_NUM points, starting at offset iPos. In
 * landscape, a touch picks a point, shows a crosshair, fills the detail TextViews and notifies the
 * listener.
 */
package com.obsavo.mobile.pangu.activity.detail.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.obsavo.mobile.pangu.R;
import com.obsavo.mobile.pangu.activity.detail.StockDetailActivity;
import com.obsavo.mobile.pangu.log.LogHelper;

import java.text.DecimalFormat;

/**
 * 5天分时图
 */

public class FiveDayMinChart extends BaseControl {
  /**
   * Receives OnAction(0, null) when a finger lifts in portrait, and OnAction(1, flag) whenever the
   * landscape crosshair is shown or hidden.
   */
  AppOper listener;

  // 定义价格格式变量
  DecimalFormat      df = new DecimalFormat("#0.00");
  /**
   * DecimalFormat's percent pattern multiplies by 100, so a fraction of 0.0123 prints as "1.23%".
   */
  DecimalFormat dfPrecent = new DecimalFormat("#0.00%");
  /**
   * Filled in the constructor and picked by getPriceColor for prices above, below or equal to the
   * previous close.
   */
  private int mRed;
  private int mGreen;
  private int mGray;

  // 细线颜色
  final int LINE_COLOR_Price = 0xff018dfe;
  final int LINE_COLOR_Avg   = 0xfffec501;
  /**
   * The constructor replaces both volume colours with the red and green text colours, so a bar is
   * red when the price did not fall and green when it did.
   */
  int LINE_COLOR_Vol  = 0xffc94cc9;
  int LINE_COLOR_Vol2 = 0xff00cdd9;

  /**
   * Stroke paint shared by the frame, the lines and the crosshair; each user sets its own colour,
   * and the line drawers set the stroke width back to 1 when they finish.
   */
  Paint   dc             = new Paint();
  boolean initFlag       = false;
  /**
   * Measured from "10000.00" in the constructor and used as the right edge of the volume-scale
   * rectangle.
   */
  int     scalesWid      = 0;//左边坐标字的宽度
  int     scalesRight    = 0;//右边坐标字的宽度
  // 主位置相关的变量定义
  private Rect m_rectPriceScales = new Rect(); // 价格刻度位置
  private Rect m_rectPrice = new Rect(); // 主区域价格位置
  private Rect m_rectVolumeScales = new Rect(); // 副图形区域最大值位置
  private Rect m_rectVolume = new Rect(); // 副图形区域位置
  private Rect m_rectTime = new Rect(); // 时间位置

  // 分钟数据
  private FiveDayMinData m_MinData;

  /**
   * Five price lines: index 0 is the top (highest price), index 2 is the previous close and index
   * 4 is the bottom. Only index 0 of ScalesOfVolume is filled, with the peak volume.
   */
  private int   m_nPriceLineNum    = 5;
  private int   m_nVolumeLineNum   = 4;
  private float ScalesOfPrice[]    = new float[m_nPriceLineNum];
  private float ScalesOfPricePrecent[]    = new float[m_nPriceLineNum];
  private int   ScalesOfVolume[]   = new int[m_nVolumeLineNum];
  /**
   * Per data index, [i][0] holds the x and [i][1] the y of the average line, the price line and
   * the top of the volume bar; the rows are indexed like minPoints, so rows below iPos stay
   * unused.
   */
  private int   apxy[][];
  private int   pxy[][];
  private int   vxy[][];
  private int   volColors[];
  private String titleOfPrice[] = new String[3];

  /**
   * Points visible across the chart; consecutive points sit width/(MAX_NUM-1) pixels apart.
   */
  public static final int MAX_NUM = 250;
  boolean isShowPlumb = false; // 鼠标在屏幕时需要显示
  /**
   * Index into minPoints of the crosshair point; m_fPostionY starts as the touch y and is then
   * moved onto that point's price line by drawMinChart.
   */
  private int m_nPosPlumb = MAX_NUM - 1; // 鼠标滑动的位置
  private float m_fPostionY = 0;
  private int textHei;
  private float lineWid = 2.0f;
  private boolean isLandFlag = false; // 是否是横屏
  private int top = 0;
  private int left = 0;
  /**
   * Set by CalcScales and by a width change; cleared once creatPointXY has rebuilt the coordinate
   * arrays.
   */
  private boolean  isCalcPointXY = false;//是否重新计算点的xy轴
  private TextView[] detailTvs;
  private int offsetScaleY = 0;
  /**
   * Line width equals the display density, and textHei is the text size plus 10 density pixels;
   * for example, text size 36 at density 3 gives 3px strokes and a 66px time strip.
   */
  public FiveDayMinChart(Context context, AttributeSet attrs) {
    super(context, attrs);
    float textSize = getResources().getDimensionPixelSize(R.dimen.text_12);
    float tempF = context.getResources().getDisplayMetrics().density;
    // 设置颜色
    // 交易量上下线
    LINE_COLOR_Vol = ContextCompat.getColor(context, R.color.redTXT);
    LINE_COLOR_Vol2 = ContextCompat.getColor(context, R.color.greenTXT);
    mRed = ContextCompat.getColor(context, R.color.redTXT);
    mGray = ContextCompat.getColor(context, R.color.iden_GrayTXT);
    mGreen = ContextCompat.getColor(context, R.color.greenTXT);

    lineWid = tempF;
    g.setTextSize(textSize);
    offsetScaleY = (int) (textSize / 4);
    initFlag = false;

    scalesWid = (int) g.measureText("10000.00");
    scalesRight = (int) (g.measureText("-10.00%"));
    textHei = (int)(textSize+tempF * 10);// 文字上下空5
    top = 0;
    isShowPlumb = false; // 默认是false ，不显示十字线
  }

  /**
   * Stacks the areas from the top: the price area gets two thirds of the height left after the
   * time strip, the strip follows, and the volume area is half as tall as the price area. With
   * height 600, textHei 66 and top 5, (600-66-5)/3*2 = 352, which puts the strip at 357..423 and
   * the volume area at 423..599. The price-scale rectangle has zero width and supplies only a top
   * and a height.
   */
  private void initAreaRect() {
    int curHei = getHeight();
    int curWid = getWidth();
    // Cached screen points depend on the width, so a new width forces creatPointXY to run again.
    if (curWid != lastWid) {
      isCalcPointXY = true;
    }
    lastWid =  curWid;
    top = 5;
    left = 2;
    m_rectPriceScales.set(left + 1, top + 1, left + 1, top + 1 + (curHei - textHei - top) / 3 * 2);
    m_rectPrice.set(left+1,m_rectPriceScales.top,curWid-left - 2,top+m_rectPriceScales.height());
    m_rectTime.set(left+1,m_rectPrice.bottom,curWid-left,m_rectPrice.bottom+textHei);
    m_rectVolumeScales.set(left + 1, m_rectTime.bottom, scalesWid, m_rectTime.bottom + m_rectPriceScales.height()/2);
    m_rectVolume.set(left+1, m_rectVolumeScales.top, curWid-left - 2,m_rectVolumeScales.top+m_rectVolumeScales.height());
  }
/**
 * The width seen by the previous initAreaRect call.
 */
int lastWid= 0;
  @Override
  public void paint(Canvas canvas) {
    if (!initFlag) {
      initAreaRect();
    }
    try {
      g.setColor(Color.WHITE);
      g.setStyle(Style.FILL);
      canvas.drawRect(0, 0, getWidth(), getHeight(), g);
      drawFrame(canvas);
      if(isCalcPointXY){
        //重新算点的坐标（将数据坐标，转成屏幕坐标）
        creatPointXY();
      }
      drawMinChart(canvas);
      drawScalesOfPrice(canvas);
      if (isShowPlumb) { // 显示十字线
        drawCrossCurve(canvas);
      }
    } catch (Exception e) { e.printStackTrace(); }
  }

  /**
   * Takes x from the same slot spacing as the points, multiplying before dividing in int
   * arithmetic. With 300 points (iPos 50), crosshair index 175 and a width of 998, (996*125)/249 =
   * 500, so the line sits at left+501.
   */
  private void drawCrossCurve(Canvas canvas) {
    if (m_MinData == null || m_MinData.minPointsLen == 0) { return; }
    int tempx = m_rectPrice.left+1
        + (m_rectPrice.width()-2) * (m_nPosPlumb - Math.max(m_MinData.minPointsLen - MAX_NUM, 0)) / (MAX_NUM - 1);
    dc.setStyle(Style.STROKE);
    dc.setStrokeWidth(2);
    dc.setColor(0xff999999);
    dc.setAntiAlias(false);
    canvas.drawLine(tempx, m_rectPrice.top, tempx, m_rectPrice.bottom , dc);
    canvas.drawLine(m_rectPrice.left, m_fPostionY, m_rectPrice.right, m_fPostionY, dc);
    dc.setStrokeWidth(1);

  }

  /**
   * Turns an HHMM integer into "H:MM": 930 becomes "9:30" and 1505 becomes "15:05".
   */
  private String getScaleMinStr(int iTime){
    int hour = iTime/100;
    int min = iTime%100;
    if(min < 10)
      return ""+hour+":0"+min;
    else
      return ""+hour+":"+min;
  }

  /**
   * The horizontal middle line matches the previous-close level, and the vertical lines split both
   * areas into fifths, one per day. Each date label is centred in its fifth at
   * left+1+width/10+width/5*i; a 1000px strip puts the centres at 100, 300, 500 and so on.
   * Subtracting the ascent makes the text start just below the price frame.
   */
  private void drawFrame(Canvas canvas) {
    dc.setAntiAlias(false);
    dc.setStyle(Style.STROKE);
    dc.setColor(0xff959595);
    // 矩形边框
    canvas.drawRect(m_rectPrice, dc);
    //横坐标中间一根线
    canvas.drawLine(m_rectPrice.left, m_rectPrice.top+m_rectPrice.height()/2, m_rectPrice.right, m_rectPrice.top+m_rectPrice.height()/2, dc);
    //纵坐标五等份线
    canvas.drawLine(m_rectPrice.left+m_rectPrice.width()/5, m_rectPrice.top, m_rectPrice.left+m_rectPrice.width()/5, m_rectPrice.bottom, dc);
    canvas.drawLine(m_rectPrice.left+m_rectPrice.width()*0.4f, m_rectPrice.top, m_rectPrice.left+m_rectPrice.width()*0.4f, m_rectPrice.bottom, dc);
    canvas.drawLine(m_rectPrice.left+m_rectPrice.width()*0.6f, m_rectPrice.top, m_rectPrice.left+m_rectPrice.width()*0.6f, m_rectPrice.bottom, dc);
    canvas.drawLine(m_rectPrice.left+m_rectPrice.width()*0.8f, m_rectPrice.top, m_rectPrice.left+m_rectPrice.width()*0.8f, m_rectPrice.bottom, dc);
    //左下角成交量矩形框
    canvas.drawRect(m_rectVolume, dc);
    //左下精度方格线
    drawPointRowLine(canvas, dc, m_rectVolume.left, m_rectVolume.top+m_rectVolume.height()/3, m_rectVolume.width());
    drawPointRowLine(canvas, dc, m_rectVolume.left, m_rectVolume.top+m_rectVolume.height()/3*2, m_rectVolume.width());
    canvas.drawLine(m_rectVolume.left+m_rectVolume.width()/5, m_rectVolume.top, m_rectVolume.left+m_rectVolume.width()/5, m_rectVolume.bottom, dc);
    canvas.drawLine(m_rectVolume.left+m_rectVolume.width()*0.4f, m_rectVolume.top, m_rectVolume.left+m_rectVolume.width()*0.4f, m_rectVolume.bottom, dc);
    canvas.drawLine(m_rectVolume.left+m_rectVolume.width()*0.6f, m_rectVolume.top, m_rectVolume.left+m_rectVolume.width()*0.6f, m_rectVolume.bottom, dc);
    canvas.drawLine(m_rectVolume.left+m_rectVolume.width()*0.8f, m_rectVolume.top, m_rectVolume.left+m_rectVolume.width()*0.8f, m_rectVolume.bottom, dc);

    g.setAntiAlias(true);
    g.setColor(Color.BLACK);
    g.setTextAlign(Paint.Align.LEFT);
    // 天数点
    if(m_MinData != null)
    {
      int size = m_MinData.dayPosVec.size();
      if(size > 0 ){
        g.setTextAlign(Paint.Align.CENTER);
        for(int i = 0;i<size;i++){
          canvas.drawText(m_MinData.minPoints[m_MinData.dayPosVec.get(i)].m_nDateNum+"", m_rectTime.width()/10+m_rectTime.left+1+m_rectTime.width()/5*i, m_rectTime.top-g.getFontMetricsInt().ascent+1, g);
        }
      }
    }
  }
  /**
   * Converts values to pixels with y = top + (MAX - price) * high / (MAX - MIN). For example,
   * scales of 10.50 down to 9.50 with high 350 put a price of 10.00 at top+175. It must run after
   * CalcScales, whose symmetric ±0.01 seed keeps the span at least 0.02. The arrays are allocated
   * on the first call only, with minPoints.length rows.
   */
  private synchronized void creatPointXY(){
    //将数据点转为 屏幕坐标点
    if(m_MinData == null ){
      isCalcPointXY = false;
      return;
    }
    int nLen 	= m_MinData.minPointsLen;
    float MM 	= ScalesOfPrice[0] - ScalesOfPrice[m_nPriceLineNum-1];// 最大值到最小值数据跨度
    float MAX	= ScalesOfPrice[0];
    int iPos=0;
    if(nLen > MAX_NUM)
      iPos = nLen-MAX_NUM;
    int high = m_rectPrice.height()-2;//对应价格的最大值
    int width = m_rectPrice.width()-2;

    int left  = m_rectPrice.left;
    int top = m_rectPrice.top+1;
    //--------算坐标相关的----------------
    if(apxy == null){
      final int tempLen = m_MinData.minPoints.length;
      apxy 	= 	new int[tempLen][2];
      pxy 	= 	new int[tempLen][2];
      vxy		=	new int[tempLen][2];
      volColors = new int[tempLen];
    }
    double tempD  = high / MM ;
    double tempDVol = 0;
    // With a peak volume of 0 the scale stays 0 and every bar top lands on the bottom line.
    if(ScalesOfVolume[0] > 0 ){
      tempDVol = (double) m_rectVolume.height() / (ScalesOfVolume[0]) ;
    }
    // A single point sits at the left edge, and its volume bar reaches above the top of the volume
    // area.
    if(nLen==1){ // 分时只有一个点的情况
      int x0 = left ;
      //均价线
      if(m_MinData.minPoints[iPos].m_fAvgPrice != 0){
        int y0 =  top + (int) (tempD * (MAX- m_MinData.minPoints[iPos].m_fAvgPrice));
        apxy[0][0] 	= x0;
        apxy[0][1] 	= y0;
      }
      {//现价线
        int y0 =  top + (int) (tempD * (MAX- m_MinData.minPoints[iPos].m_fCurPrice));
        pxy[0][0] 	= x0;
        pxy[0][1] 	= y0;
      }

      //成交量
      int y0 = m_rectVolume.top - 1;
      vxy[0][0] = x0;
      vxy[0][1] = y0;

      // The only point is coloured against the middle scale line, which is the previous close.
      volColors[0] = m_MinData.minPoints[iPos].m_fCurPrice>=ScalesOfPrice[m_nPriceLineNum/2]?LINE_COLOR_Vol:LINE_COLOR_Vol2;
    }else{
      // Example: a width of 996 gives 996/249 = 4.0, so point iPos+10 lands at left+40.
      double tempD_x = width / (MAX_NUM-1.0);
      for (int i = iPos ; i<nLen; i++){
        int x0 = left + (int)(tempD_x*(i - iPos));
        //均价线
        if(m_MinData.minPoints[i].m_fAvgPrice != 0){
          int y0 =  top + (int) (tempD * (MAX- m_MinData.minPoints[i].m_fAvgPrice));
          apxy[i][0] 	= x0;
          apxy[i][1] 	= y0;
        }
        {//现价线
          int y0 =  top + (int) (tempD * (MAX- m_MinData.minPoints[i].m_fCurPrice));
          pxy[i][0] 	= x0;
          pxy[i][1] 	= y0;
        }

        if(i==iPos){
          volColors[i]= m_MinData.minPoints[iPos].m_fCurPrice>=ScalesOfPrice[m_nPriceLineNum/2]?LINE_COLOR_Vol:LINE_COLOR_Vol2;
        }else{
          // A bar is red when the price is at or above the previous point's price and green when
          // it is below.
          volColors[i]= m_MinData.minPoints[i].m_fCurPrice>=m_MinData.minPoints[i-1].m_fCurPrice?LINE_COLOR_Vol:LINE_COLOR_Vol2;
        }
        // 计算成交量
        int y0 = m_rectVolume.bottom - 1 - (int) (tempDVol * m_MinData.minPoints[i].m_nVol);
        vxy[i][0] = x0;
        vxy[i][1] = y0;
      }
    }
    isCalcPointXY = false;
  }

  /**
   * Draws each segment from point i-1 to point i for the visible window. Points flagged
   * isJumpPoint draw only their volume bar, so no price or average segment leads into them. Bars
   * are drawn only for positive volume, and the first visible point's bar is drawn together with
   * the second point's.
   */
  private void drawMinChart(Canvas canvas) {
    if(m_MinData == null ){
      return;
    }
    int nLen 	= m_MinData.minPointsLen;
    int iPos=0;
    if(nLen > MAX_NUM)
      iPos = nLen-MAX_NUM;
    dc.setStrokeWidth(lineWid);
    // A single point cannot form a segment, so it gets a 2px horizontal stub instead.
    if(nLen==1){ // 分时只有一个点的情况
      //均价线
      final int bottomY = m_rectVolume.bottom;
      {
        dc.setColor(LINE_COLOR_Avg);
        if(m_MinData.minPoints[0].m_fAvgPrice != 0){
          canvas.drawLine(apxy[0][0],apxy[0][1],  apxy[0][0] + 2, apxy[0][1], dc);
        }
      }
      {//现价线
        dc.setColor(LINE_COLOR_Price);
        try{
          canvas.drawLine(pxy[0][0],pxy[0][1],  pxy[0][0] + 2, pxy[0][1], dc);
          if(isShowPlumb && m_nPosPlumb==0){
            m_fPostionY = pxy[0][1];
          }
        }catch(Exception e){}
      }
      //成交量
      dc.setColor(volColors[0]);
      try{
        canvas.drawLine(vxy[0][0],vxy[0][1],  vxy[0][0], bottomY, dc);
      }catch(Exception e){e.printStackTrace();}
    }else{
      final int bottomY = m_rectVolume.bottom;
      for (int i = iPos+1; i<nLen; i++){

        if(m_MinData.minPoints[i].isJumpPoint){// 跳空点只画成交量
          if (m_MinData.minPoints[i].m_nVol > 0 ) { //成交量
            dc.setColor(volColors[i]);
            // 画成交量线
            try{
              canvas.drawLine(vxy[i][0],vxy[i][1],  vxy[i][0], bottomY, dc);
              if(i==iPos+1){
                canvas.drawLine(vxy[i-1][0],vxy[i-1][1],  vxy[i-1][0], bottomY, dc);
              }
            }catch(Exception e){e.printStackTrace();}
          }
        }else{
          //均价线
          {
            dc.setColor(LINE_COLOR_Avg);
            if(m_MinData.minPoints[i].m_fAvgPrice != 0){
              canvas.drawLine(apxy[i-1][0],apxy[i-1][1],  apxy[i][0], apxy[i][1], dc);
            }
          }
          {//现价线
            dc.setColor(LINE_COLOR_Price);
            try{
              canvas.drawLine(pxy[i-1][0],pxy[i-1][1],  pxy[i][0], pxy[i][1], dc);
              // Moves the crosshair's horizontal line onto the price line of the chosen point,
              // replacing the raw touch y that onPenDown stored.
              if(m_nPosPlumb==i || m_nPosPlumb==i-1){
                m_fPostionY = pxy[m_nPosPlumb][1];
              }
            }catch(Exception e){}
          }
          if (m_MinData.minPoints[i].m_nVol > 0 ) { //成交量
            dc.setColor(volColors[i]);
            // 画成交量线
            try{
              canvas.drawLine(vxy[i][0],vxy[i][1],  vxy[i][0], bottomY, dc);
              if(i==iPos+1){
                canvas.drawLine(vxy[i-1][0],vxy[i-1][1],  vxy[i-1][0], bottomY, dc);
              }
            }catch(Exception e){e.printStackTrace();}
          }
        }
      }
    }
    dc.setStrokeWidth(1);
  }

  /**
   * Builds price lines symmetric about the previous close, using the larger distance to the
   * visible high or low. For example, a previous close of 10.00, a high of 10.30 and a low of 9.80
   * give 0.30 and lines at 10.30, 10.15, 10.00, 9.85 and 9.70 (+3%, +1.5%, 0, -1.5%, -3%). Any
   * exception is swallowed and the earlier scales stay.
   */
  public void CalcScales(){
    try{
      if(m_MinData == null ) { return; }
      isCalcPointXY = true;
      float MaxPrice	 	= 0.0f;
      float MinPrice 	 	= 0.0f;
      double MaxVolume 	= 0.0;
      int a_dataLen  		= m_MinData.minPointsLen;
      float PrevClose	 	= m_MinData.m_fPreClosePrice;
      // A previous close of 0 is replaced by the first point's price, and an empty set returns
      // before any scale changes.
      if(PrevClose == 0){ // 没有昨收价时用第一个点的现价
        if(a_dataLen <= 0) return;
        PrevClose = m_MinData.minPoints[0].m_fCurPrice ;
      }
      // Seeding the range at ±0.01 keeps the scale span above zero even when every price equals
      // the previous close.
      float tempM = 0.01f;
      MaxPrice	= PrevClose  + tempM;
      MinPrice 	= PrevClose - tempM;
      int iPos=0;
      // Only the last MAX_NUM points are scaled and drawn, so 300 points give iPos 50. The same
      // offset is recomputed in creatPointXY, drawMinChart, drawCrossCurve and onPenDown and must
      // stay in step.
      if(a_dataLen > MAX_NUM)
        iPos = a_dataLen-MAX_NUM;
      for(int i=iPos;i<a_dataLen;i++){
        MaxPrice  = Math.max(m_MinData.minPoints[i].m_fCurPrice,MaxPrice);
        MaxPrice  = Math.max(m_MinData.minPoints[i].m_fAvgPrice,MaxPrice);
        MinPrice  = Math.min(m_MinData.minPoints[i].m_fCurPrice,MinPrice);
        // Only a positive average can lower the minimum, because 0 marks a missing average.
        if(m_MinData.minPoints[i].m_fAvgPrice > 0)
          MinPrice  = Math.min(m_MinData.minPoints[i].m_fAvgPrice,MinPrice);
        MaxVolume = Math.max(m_MinData.minPoints[i].m_nVol,MaxVolume) ;
      }
      final float MaxPoor = (MaxPrice -PrevClose > PrevClose - MinPrice)?(MaxPrice -PrevClose):(PrevClose - MinPrice);//PrevClose与MaxPrice,MinPrice中,较大的差值
      int nLen = m_nPriceLineNum /2;
      ScalesOfPrice[0] = PrevClose + MaxPoor;    //第一根线对应的价格
      ScalesOfPrice[nLen]	 = PrevClose;			//第三根线对应的价格
      ScalesOfPrice[m_nPriceLineNum-1]  = PrevClose - MaxPoor; //第5根线对应的价格
      ScalesOfPricePrecent[0] = (ScalesOfPrice[0]-PrevClose) / PrevClose;    //第一根线对应的涨跌幅
      ScalesOfPricePrecent[nLen]	 = 0;			//第三根线对应的涨跌幅
      ScalesOfPricePrecent[m_nPriceLineNum-1]  = (ScalesOfPrice[m_nPriceLineNum-1]-PrevClose) / PrevClose; //第5根线对应的涨跌幅
      for ( int i =1; i<nLen; i++ ){ // 中间的根线对应纵坐标
        ScalesOfPrice[i]  = ScalesOfPrice[0] - i * MaxPoor/nLen;
        ScalesOfPricePrecent[i] = ( ScalesOfPrice[i]-PrevClose) / PrevClose;
      }
      for ( int i =1; i<nLen; i++ ) {
        ScalesOfPrice[nLen+i] = ScalesOfPrice[nLen] - i * MaxPoor/nLen;
        ScalesOfPricePrecent[nLen+i] = (ScalesOfPrice[nLen+i] - PrevClose)/PrevClose;
      }
      ScalesOfVolume [0] = (int)MaxVolume; // 最大成交量
    }catch(Exception e){}
  }

  /**
   * Prints each price on the left and its percent change on the right at the five line heights,
   * height/4 apart. The offsets keep the labels inside the frame; at a text size of 36 the top
   * label moves down by 12, the bottom label up by 25 and the middle ones up by 6.
   */
  private void drawScalesOfPrice(Canvas canvas) {
    if (m_MinData != null) {
      int x0 = m_rectPriceScales.left;
      int x1 = m_rectPrice.right-1;
      // 纵坐标值
      int nh = (int) g.getTextSize();
      int y0 = m_rectPriceScales.top - nh/2 - 1;
      double linehD = m_rectPriceScales.height() / (m_nPriceLineNum-1.0);
      g.setColor(0xff666666);
      int offset = 0;
      for (int i = 0; i < m_nPriceLineNum; i++) {
        if(i==0){
          offset = (int) (g.getTextSize()/4)+3;
        }else if(i==m_nPriceLineNum-1){
          offset = -1*(int) (g.getTextSize()*0.7);
        }else{
          offset = (int) (g.getTextSize()*-0.125)-2;
        }
        g.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(df.format(ScalesOfPrice[i]), x0 , y0+g.getTextSize() + (int) (i * linehD)+offset , g);
        g.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(dfPrecent.format(ScalesOfPricePrecent[i]), x1 , y0+g.getTextSize() + (int) (i * linehD)+offset , g);
      }
      // 最高成交量
      x0 = m_rectVolumeScales.left;
      y0 = m_rectVolumeScales.top+nh;
      g.setTextAlign(Paint.Align.LEFT);
      canvas.drawText("最高成交量:"+StockDetailActivity.DealAmount(ScalesOfVolume[0], true), x0, y0,g);

    }
  }

  /**
   * The caller's format replaces df and sets the decimals for prices and detail fields. Scales
   * must be ready before the repaint.
   */
  public void setData(FiveDayMinData minData,DecimalFormat a_df) {
    m_MinData 	= minData;
    df 		= a_df;
    CalcScales();
    this.repaint();
  }

  float tempX = 0;
  float tempY = 0;
  boolean moveFlag = false;
  int  tempIndex = -1;
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    float x = event.getX();
    float y = event.getY();
    if(event.getAction() == MotionEvent.ACTION_UP && !isLandFlag && listener != null){
      listener.OnAction(0, null);
    }

    if (!isLandFlag) {
      return true;
    }
    if (event.getAction() == MotionEvent.ACTION_UP) {// 抬起手指时取消十字光标
      isShowPlumb = false;
      if(listener != null){
        listener.OnAction(1, isShowPlumb);
      }
      this.repaint();
      return true;
    } else if (onPenDown(x, y)) {
      this.repaint();
      return true;
    }
    return super.onTouchEvent(event);
  }

  private boolean onPenDown(float x, float y) {
    if (m_MinData == null) {
      return false;  // 数据为空
    }
    int nLen = m_MinData.minPointsLen;
    int iPos = 0;
    if (nLen > MAX_NUM) {
      iPos = nLen - MAX_NUM;
    }

    // The raw touch y is used until drawMinChart snaps it to the chosen point's price.
    m_fPostionY = y;
    int left = m_rectPrice.left;
    float tempW =  m_rectPrice.width() / (MAX_NUM - 1f) ;
    // The touch x becomes a slot of width width/(MAX_NUM-1), as the points are spaced, and then the
    // index of the point shown there, clamped to the window. Example: width 996 and
    // x = left + 400 give slot 100, which is point iPos + 100.
    m_nPosPlumb =  iPos + (int) ((x - left)/(tempW));
    // The index is clamped into iPos..nLen-1, so a touch left of the chart picks the first visible
    // point and one past the end picks the last.
    if (m_nPosPlumb >= nLen-1)	{
      m_nPosPlumb = nLen - 1;
    }
    if (m_nPosPlumb < iPos)
      m_nPosPlumb = iPos;
    isShowPlumb = true;
    if(listener != null){
      listener.OnAction(1, isShowPlumb);
    }

    // Runs before the repaint so the text fields already show the chosen point.
    setPriceTile();
    return true;
  }

  /**
   * Turns minutes since midnight into "H:MM"; 570 becomes "9:30".
   */
  private String getCurTimeStr(int a_time){
    int nHour = a_time/60;
    int nMin  = a_time%60;
    if(nMin >= 60){
      nHour++;
      nMin -=60;
    }
    if(nMin < 10)
      return ""+nHour+":0"+nMin;
    else
      return ""+nHour+":"+nMin;
  }

  /**
   * Later paint passes skip every drawing step that needs data.
   */
  public void clearData() {
    this.m_MinData = null;
  }

  /**
   * Landscape turns on crosshair touch handling; clearing initFlag makes the next paint lay out
   * the areas again.
   */
  public void setViewLand(boolean landFlag) {

    this.isLandFlag = landFlag;
    initFlag = false;
  }
  @Override
  public void setListener(AppOper oper) {
    listener =oper;
  }
  public void setDetailTvs(TextView[] tvs) {
    detailTvs = tvs;
  }
  /**
   * Fills, in order, time, price, average, percent change against the previous close (blank unless
   * that close is positive) and volume rounded with "手". The percent and the price share the
   * price's colour. It needs at least five TextViews; any exception is printed and the remaining
   * fields are left unchanged.
   */
  private void setPriceTile() {
    try{
      if(this.detailTvs != null)
      {
        LogHelper.e("--TPY ", "fiveDayChart:"+m_MinData.minPoints[m_nPosPlumb].m_fCurPrice+"|" +
            ""+m_MinData.minPoints[m_nPosPlumb].m_fAvgPrice+"|"+m_MinData.m_fPreClosePrice);
        // The minute number is divided by 100 first, so 93000 is shown as "9:30".
        detailTvs[0].setText(getScaleMinStr(m_MinData.minPoints[m_nPosPlumb].m_nMinuteNum/100));//时间
        detailTvs[1].setText(df.format(m_MinData.minPoints[m_nPosPlumb].m_fCurPrice));//价格
        detailTvs[2].setText(df.format(m_MinData.minPoints[m_nPosPlumb].m_fAvgPrice));//均价
        //涨跌幅
        float diff = m_MinData.minPoints[m_nPosPlumb].m_fCurPrice - m_MinData.m_fPreClosePrice;
        String tempStr = "";
        if(m_MinData.m_fPreClosePrice > 0){
          tempStr = dfPrecent.format(diff/m_MinData.m_fPreClosePrice);
        }
        detailTvs[3].setText(tempStr);
        //涨跌颜色
        int aColor = getPriceColor(m_MinData.minPoints[m_nPosPlumb].m_fCurPrice);
        detailTvs[1].setTextColor(aColor);
        detailTvs[3].setTextColor(aColor);
        detailTvs[2].setTextColor(getPriceColor(m_MinData.minPoints[m_nPosPlumb].m_fAvgPrice));
        //成交量
        detailTvs[4].setText(Math.round(m_MinData.minPoints[m_nPosPlumb].m_nVol)+"手");
      }
    }catch(Exception e){e.printStackTrace();}
  }
  /**
   * Compares with the previous close: for example, with a close of 10.00, a price of 10.05 is red,
   * 9.95 is green and 10.00 is gray.
   */
  private int getPriceColor(float curPrice){
    int aColor = mGray;
    try{
      if(curPrice == m_MinData.m_fPreClosePrice){
        aColor = mGray;
      }else if(curPrice > m_MinData.m_fPreClosePrice) {
        aColor = mRed;
      }else{
        aColor = mGreen;
      }
    }catch(Exception e){}
    return aColor;
  }
}
