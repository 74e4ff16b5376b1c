/*
 * Computes three relative-strength lines with periods 6, 12 and 24 from the m_fCurPrice series and
 * draws them in a sub-rectangle with a top scale label. setData reads the data from the KLine and
 * fills the RSI rows. setRect supplies the plot and scale rectangles, and setPaintIndex chooses
 * the visible window and recomputes the shared Max/Min range. paint then maps every line through
 * that range. getRSIInfo returns the three values at one absolute index for display. The scale
 * rectangle has no default, so setRect must run before paint.
 */
package com.obsavo.mobile.pangu.activity.detail.chart.klineindex;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.obsavo.mobile.pangu.activity.detail.chart.KData;
import com.obsavo.mobile.pangu.activity.detail.chart.KLine;

import java.text.DecimalFormat;

public class RSI {

    Paint paint = new Paint();
    private KLine m_KChart;
    private KData m_KData;//历史数据
    /**
     * Three rows, one per period (6, 12, 24), each as long as the K-point array; index 0 of each
     * row always stays 0.
     */
    float[][] RSI;
    /**
     * Max and Min end up covering all three rows over the window; the 1 and 2 fields hold the 12-
     * and 24-period extremes before merging.
     */
    float Max;
    float Max1;
    float Max2;
    private int scaleColor = 0xFF777777;//线颜色
    private int rsi1LineColor = 0xFFF0BC08;
    private int rsi2LineColor = 0xFFEF0621;
    private int rsi3LineColor = 0xFF018DFE;
    private final int RSI_N1 = 6;
    private final int RSI_N2 = 12;
    private final int RSI_N3 = 24;

    /**
     * Two decimals for the scale label and the getRSIInfo strings.
     */
    DecimalFormat df = new DecimalFormat("0.00");
    private Rect m_rectScales;

    private Rect m_rect = new Rect();
    float Min;
    float Min1;
    float Min2;
    public RSI(KLine kChart,float fontSize) {
        m_KChart = kChart;
        paint.setTextSize(fontSize);
    }

    private int startPos = -1;
    private int length = -1;

    public void setPaintIndex(int startPos, int length) {
        this.startPos = startPos;
        this.length = length;
        getMaxMin();
    }

    public void paint(Canvas canvas) {
        if (m_KChart == null || m_KData == null || m_KData.m_KPoints == null)
            return;
        DrawScalesOfVolume(canvas);
        DrawChart(canvas);
    }

    private void DrawScalesOfVolume(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setColor(scaleColor);
        canvas.drawText(df.format(Max), m_rectScales.left , m_rectScales.top + paint.getTextSize() + 2, paint);
    }

    private void DrawChart(Canvas canvas) {
        // At least two points are needed to draw one segment.
        if (length < 2)
            return;
        float lw = 0;
        float ww = 0;
        if (m_KChart != null) {
            lw = m_KChart.getLineWidth();
            ww = lw + 1;
        }
        float oldStrokeWidth = paint.getStrokeWidth();
        paint.setStrokeWidth(3);
        float x0 = 0, x1 = 0;
        // Both branches equal Max - Min; Max 80 and Min 30 give 50 either way.
        float MM = (Max - Min);
        if (Max * Min > 0)//都在正半轴或者负的
            MM = Math.abs(Math.abs(Max) - Math.abs(Min));
        // One pixel is kept clear at top and bottom. With height 100, Max 80 and Min 30, tempF is
        // 98 / 50 = 1.96, and a value of 55 lands at TOP + 25 * 1.96 = TOP + 49.
        float HH = m_rect.height() - 2;//Rect的高，曲线高
        float TOP = m_rect.top + 1;
        paint.setAntiAlias(false);
        paint.setStyle(Paint.Style.STROKE);
        // A flat window (MM 0) gives a factor of 0 and draws every line along TOP.
        float tempF = MM > 0 ? HH / MM : 0;
        int i = 1;
        // When the 6-period value at the window start is 0, as calc leaves it at index 0, the
        // segment from it is skipped and drawing begins at column 2.
        if (m_KChart != null && RSI[0][startPos] == 0)
            i = 2;
        for (; i < length; i++) {
            try {
                if (m_KChart != null) {
                    x0 = m_rect.left + i * ww;
                    x1 = x0 + ww;
                }
                // Lines are drawn in the order 12-period, 24-period, 6-period, so the 6-period
                // line ends on top where they overlap.
                float y0 = TOP + (Max - RSI[1][startPos + i - 1]) * tempF;
                float y1 = TOP + (Max - RSI[1][startPos + i]) * tempF;
                paint.setColor(rsi2LineColor);
                canvas.drawLine(x0, y0, x1, y1, paint);
                y0 = TOP + (Max - RSI[2][startPos + i - 1]) * tempF;
                y1 = TOP + (Max - RSI[2][startPos + i]) * tempF;
                paint.setColor(rsi3LineColor);
                canvas.drawLine(x0, y0, x1, y1, paint);
                y0 = TOP + (Max - RSI[0][startPos + i - 1]) * tempF;
                y1 = TOP + (Max - RSI[0][startPos + i]) * tempF;
                paint.setColor(rsi1LineColor);
                canvas.drawLine(x0, y0, x1, y1, paint);
            } catch (Exception ex) {
                // An index past the data is caught and logged, and the loop moves on to the next
                // column.
                System.out.println("Exception RSI length is:[" + RSI[0].length + "startPos is:[" + startPos + "] i is:[" + i + "]");
            }
        }
        // Restores the width saved before the loop so later draws with this paint are unaffected.
        paint.setStrokeWidth(oldStrokeWidth);
    }

    public void setData(){
        calc();
    }
    private void calc() {
        // Rereads the chart's data on each call: a single point leaves all three rows at 0, and an
        // empty series keeps the previous rows.
        if (m_KChart != null)
            m_KData = m_KChart.getKData();
        if (m_KData == null || m_KData.m_KPoints == null)
            return;
        int nCount = m_KData.m_KPoints.length;
        if (nCount > 0) {
            RSI = new float[3][nCount];
            if( nCount == 1)
                return ;
            IndexExpMA maCalc = new IndexExpMA();
            double[] tempA = new double[nCount];
            double[] tempB = new double[nCount];
            float [][]smaA = new float[3][nCount];
            float [][]smaB = new float[3][nCount];
            tempA[0] = Math.max(m_KData.m_KPoints[0].m_fCurPrice-m_KData.m_KPoints[0].m_fOpenPrice,0);
            tempB[0] = Math.abs(m_KData.m_KPoints[0].m_fCurPrice-m_KData.m_KPoints[0].m_fOpenPrice);
            // 由相邻收盘价之差得到上涨幅度数列和涨跌绝对值数列，分别求SMA后取比值得到RSI
            for(int i = 1; i < nCount; i++){
                // Gains clip falls to 0 while tempB keeps the full size of the move, so 10.0 to
                // 10.4 gives 0.4 and 0.4, and 10.4 to 10.1 gives 0 and 0.3.
                tempA[i] = Math.max(m_KData.m_KPoints[i].m_fCurPrice - m_KData.m_KPoints[i-1].m_fCurPrice,0);
                tempB[i] = Math.abs(m_KData.m_KPoints[i].m_fCurPrice - m_KData.m_KPoints[i-1].m_fCurPrice);
            }
            // Each smoothed series starts from 0 at index 0 and is advanced from its previous
            // value with the new change, the period and weight 1. The ratio times 100 is the line:
            // a smoothed gain of 0.3 over a smoothed move of 0.5 gives 60.
            for(int i = 1;i < nCount;i++){
                smaA[0][i] = (float) maCalc.QuoteLvKIndex_calcSMA( smaA[0][i-1],tempA[i],RSI_N1, 1);
                smaB[0][i] = (float) maCalc.QuoteLvKIndex_calcSMA( smaB[0][i-1],tempB[i],RSI_N1, 1);
                if(smaB[0][i] == 0 )//防止分母为0
                    RSI[0][i]= 0;
                else
                    RSI[0][i] = 100*smaA[0][i]/smaB[0][i];
                smaA[1][i] = (float) maCalc.QuoteLvKIndex_calcSMA( smaA[1][i-1],tempA[i],RSI_N2, 1);
                smaB[1][i] = (float) maCalc.QuoteLvKIndex_calcSMA( smaB[1][i-1],tempB[i],RSI_N2, 1);
                if(smaB[1][i] == 0 )
                    RSI[1][i] = 0;
                else
                    RSI[1][i] = 100*smaA[1][i]/smaB[1][i];
                smaA[2][i] = (float) maCalc.QuoteLvKIndex_calcSMA( smaA[2][i-1],tempA[i],RSI_N3, 1);
                smaB[2][i] = (float) maCalc.QuoteLvKIndex_calcSMA( smaB[2][i-1],tempB[i],RSI_N3, 1);
                if(smaB[2][i] == 0 )
                    RSI[2][i] = 0;
                else
                    RSI[2][i] = 100*smaA[2][i]/smaB[2][i];
            }
        }
    }

    public void setRect(Rect r, Rect scalesR) {
        m_rect = r;
        m_rectScales = scalesR;
    }

    /**
     * pos is an absolute index into the rows, and setData must have filled them first; the result
     * holds the 6-, 12- and 24-period values in that order.
     */
    public String[] getRSIInfo(int pos) {
        String[] ss = new String[3];
        ss[0]= df.format(RSI[0][pos]);
        ss[1]= df.format(RSI[1][pos]);
        ss[2]= df.format(RSI[2][pos]);
        return ss ;
    }

    /**
     * Merges the window extremes of all three rows so one scale fits every line; startPos + length
     * must stay within the rows.
     */
    private void getMaxMin() {
        if (RSI == null)
            return;
        Max = RSI[0][startPos];
        Min = RSI[0][startPos];
        Max1 = RSI[1][startPos];
        Max2 = RSI[2][startPos];
        Min1 = RSI[1][startPos];
        Min2 = RSI[2][startPos];
        for (int i = 1; i < length; i++) {//更新最大值和最小值
            if (Max < RSI[0][i+startPos])
                Max = RSI[0][i+startPos];
            if (Min > RSI[0][i+startPos])
                Min = RSI[0][i+startPos];
            if (Max1 < RSI[1][i+startPos])
                Max1 = RSI[1][i+startPos];
            if (Max2 < RSI[2][i+startPos])
                Max2 = RSI[2][i+startPos];
            if (Min > RSI[0][i+startPos])
                Min = RSI[0][i+startPos];
            if (Min1 > RSI[1][i+startPos])
                Min1 = RSI[1][i+startPos];
            if (Min2 > RSI[2][i+startPos])
                Min2 = RSI[2][i+startPos];
        }

        Max = Math.max(Max, Max1);
        Max = Math.max(Max, Max2);
        Min = Math.min(Min, Min1);
        Min = Math.min(Min, Min2);
    }
    // 刷新RSI线颜色
    public void setScaleColor(int a_scaleColor,int a_rsi1Color,int a_rsi2Color,int a_rsi3Color) {
        this.scaleColor = a_scaleColor;
        this.rsi1LineColor = a_rsi1Color;
        this.rsi2LineColor=a_rsi2Color;
        this.rsi3LineColor=a_rsi3Color;
    }
}
