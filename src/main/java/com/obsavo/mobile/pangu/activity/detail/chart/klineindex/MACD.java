/*
 * Computes MACD-style indicator curves from a chart's price series and draws them as a histogram
 * plus two lines inside a sub-rectangle of the chart. setData pulls the data from the KLine and
 * fills five parallel curve arrays. setRect supplies the plot and scale rectangles, and
 * setPaintIndex picks the visible window and recomputes the shared Max/Min range from it. paint
 * then uses that range to place the zero line, the bars and the DIF and DEA lines, and writes Max
 * and Min as scale labels. Calls must follow that order: paint draws nothing until setData has
 * found data, and a window set before setData leaves the range unchanged.
 */
package com.obsavo.mobile.pangu.activity.detail.chart.klineindex;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.obsavo.mobile.pangu.activity.detail.chart.KData;
import com.obsavo.mobile.pangu.activity.detail.chart.KLine;

import java.text.DecimalFormat;

public class MACD {

    private int scaleColor = 0xFF777777;
    private int zeroLineColor = 0xFF000000;
    private int redLineColor = 0xFFFA2F3B;
    private int greenLineColor = 0xFF1BC07E;
    private int difLineColor = 0xFFF0BC08;
    private int deaLineColor = 0xFFEF0621;

    /**
     * Three decimals for the scale labels and the get...Info strings, so 0.12345 becomes 0.123.
     */
    DecimalFormat df = new DecimalFormat("0.000");
    Paint paint = new Paint();
    private KLine m_KChart;
    private KData m_KData;//历史数据
    private Rect m_rectScales = new Rect();
    private Rect m_rect = new Rect();
    public IndexExpMA ExpMA = new IndexExpMA();
    /**
     * Five rows, each as long as the K-point array: [0] and [1] come from the helper with 12 and
     * 26, [2] is their difference (DIF), [3] is the helper's smoothing of [2] with 9 (DEA), and
     * [4] is twice DIF minus DEA (the bars).
     */
    private float[][] arCurves;
    /**
     * Max and Min end up spanning the bars, DIF and DEA over the visible window; the 1 and 2
     * fields hold the DIF and DEA extremes until getMaxMin merges them.
     */
    float Max;
    float Min;
    float Max1;
    float Max2;
    float Min1;
    float Min2;
    public MACD(KLine kChart,float fontSize) {
        this.m_KChart = kChart;
        paint.setTextSize(fontSize);
    }

    public void paint(Canvas canvas) {
        // m_KData is only assigned inside calc, so nothing is drawn before setData has run on a
        // chart with data.
        if (m_KChart == null || m_KData == null || m_KData.m_KPoints == null)
            return;
        DrawScalesOfVolume(canvas);
        DrawChart(canvas);

    }

    private void DrawScalesOfVolume(Canvas canvas) {

        if (m_KChart != null) {
            paint.setAntiAlias(true);
            // 绘制坐标信息
            paint.setColor(scaleColor);
            // Max goes at the top of the scale rectangle, its baseline one text height plus 2 px
            // down; Min sits on the bottom edge.
            canvas.drawText(df.format(Max), m_rectScales.left , m_rectScales.top + 2 + paint.getTextSize(), paint);
            canvas.drawText(df.format(Min), m_rectScales.left, m_rectScales.top + m_rectScales.height(), paint);
        }
    }

    private void DrawChart(Canvas canvas) {
        float lw = 0;
        float w = 0;
        float ww = 0;
        if (m_KChart != null) {
            lw = m_KChart.getLineWidth();
            // ww is the column pitch, one line width plus a 1 px gap, and w is half of it so bars
            // sit mid-column; a line width of 5 gives ww 6 and w 3.
            w = (lw + 1) / 2;
            ww = lw + 1;
        }
        float x0 = 0, y0 = 0, x1 = 0, y1 = 0;
        float HH = m_rect.height();//Rect的高，曲线高
        float LEFT = m_rect.left;//左边距
        float TOP = m_rect.top;//顶端距离
        // Both branches give Max - Min, because Max >= Min: Max 2 and Min -1 give 3, and Max 5 and
        // Min 2 give |5 - 2| = 3.
        float mm = Math.abs(Max) + Math.abs(Min);
        if (Max*Min > 0)//都在正半轴或者负的
            mm = Math.abs(Math.abs(Max) - Math.abs(Min));
        double tempDD =  HH / mm;//总高／数据跨度
        // Pixel distance from the top to the zero line, Max units down. With HH 90, Max 2 and Min -1
        // the scale is 30 px per unit, so the line sits 2 * 30 = 60 px down.
        float h = (int) (Max * tempDD);
        float y = TOP + h;
        paint.setAntiAlias(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(zeroLineColor);
        // The dashed zero line starts 1 px inside the left edge and covers the rectangle width
        // less 3 px.
        drawPointRowLine(canvas, paint, LEFT + 1, y, m_rect.right - 2 - LEFT);
        if (arCurves == null)
            return;
        // The width is saved here and restored after the loop so the shared paint keeps its old
        // width for the next draw.
        float oldStrokeWidth = paint.getStrokeWidth();
        paint.setStrokeWidth(3);
        // With mm 0 (a flat window) the factor is 0, so every bar end and line point lands on TOP.
        double tempF =  mm > 0 ? (double)HH / mm : 0;
        // Starts at 1 because each line segment joins index i-1 to i, so column 0 also gets no
        // bar; startPos shifts the window into the full arrays.
        for (int i = 1; i < m_length; i++) {
            try {
                if (m_KChart != null) {
                    x0 = LEFT + i * ww+w;
                }
                h = arCurves[4][i+startPos];
                if (h > 0) {
                    // A positive value is offset by -Min so it is measured from the bottom. With
                    // the numbers above, a value of 1 lands at TOP + 30, above the zero line at
                    // TOP + 60.
                    h = h - Min;
                    h = (float) (TOP + (mm - h) * tempF);
                    paint.setColor(redLineColor);
                    canvas.drawLine(x0, y, x0, h, paint);
                } else {
                    // Both branches reduce to TOP + (Max - v) * tempF since mm = Max - Min. With
                    // the numbers above, -0.5 gives 1 - 0.5 = 0.5, then (3 - 0.5) * 30 = 75, so
                    // the bar runs down from the zero line at 60 to TOP + 75.
                    h = Math.abs(Min)-Math.abs(h);
                    h = (float) ( TOP + (mm - h) * tempF);
                    paint.setColor(greenLineColor);
                    canvas.drawLine(x0, y, x0, h, paint);
                }
                if (m_KChart != null) {
                    // Lines run from the column's left edge one pitch to the right, not from the
                    // bar centre.
                    x0 = LEFT + i * ww;
                    x1 = x0 + ww;
                }

                // DIF and DEA use the same value-to-pixel mapping as the bars, so all three share
                // one scale.
                y0 = (float) (TOP + (Max - arCurves[2][i+startPos - 1]) * tempF);
                y1 = (float) (TOP + (Max - arCurves[2][i+startPos]) * tempF);
                paint.setColor(difLineColor);
                canvas.drawLine(x0, y0, x1, y1, paint);
                y0 = (float) (TOP + (Max - arCurves[3][i+startPos - 1]) * tempF);
                y1 = (float) (TOP + (Max - arCurves[3][i+startPos]) * tempF);
                paint.setColor(deaLineColor);
                canvas.drawLine(x0, y0, x1, y1, paint);
            } catch (Exception ex) {
                // An index outside the arrays is caught and logged; that column is skipped and
                // later columns still draw.
                System.out.println("MACD Exception i is:[" + i + "]" + "startPos is:[" + startPos + "] arCurves length is:[" + arCurves[0].length + "]");
            }

        }
        paint.setStrokeWidth(oldStrokeWidth);
    }

    public void setData() {
        calc();
    }

    private int startPos = -1;
    private int m_length = -1;
    /**
     * startPos is an index into the full arrays and length counts visible columns, so startPos +
     * length must not exceed the data length.
     */
    public void setPaintIndex(int startPos,int length){
        this.startPos = startPos;
        this.m_length =length;
        getMaxMin();
    }
    public void setRect(Rect rect, Rect Scales) {
        m_rect = rect;
        m_rectScales = Scales;
    }

    /**
     * Rereads the chart's data on every call, so setData rebuilds all curves after the series
     * changes; an empty series leaves arCurves as it was.
     */
    private void calc() {

        if (m_KChart != null)
            m_KData = m_KChart.getKData();
        if (m_KData == null || m_KData.m_KPoints == null)
            return;
        int length = m_KData.m_KPoints.length;
        if (length > 0) {
            arCurves = new float[5][length];
            ExpMA.clac_f(m_KData, arCurves[0], length, 12);
            ExpMA.clac_f(m_KData, arCurves[1], length, 26);
            int i;
            for (i = 0; i < length; i++)
                arCurves[2][i] = arCurves[0][i] - arCurves[1][i];

            ExpMA.calc_fd(arCurves[2], arCurves[3], length, 9);
            for (i = 0; i < length; i++)
                arCurves[4][i] = (arCurves[2][i] - arCurves[3][i]) * 2;
        }
    }

    /**
     * One pass over the window keeps separate extremes per curve, then folds DIF and DEA into the
     * bar range so the scale fits everything drawn.
     */
    private void getMaxMin() {//更新Max 和Min
        if (arCurves == null)
            return;
        Max = arCurves[4][startPos];//MACD
        Min = arCurves[4][startPos];
        Max1 = arCurves[2][startPos];//DIF
        Max2 = arCurves[3][startPos];//DEA
        Min1 = arCurves[2][startPos];//DIF
        Min2 = arCurves[3][startPos];//DEA
        for (int i = 1; i < m_length; i++) {//更新最大值和最小值
            if (Max < arCurves[4][i+startPos])
                Max = arCurves[4][i+startPos];
            if (Min > arCurves[4][i+startPos])
                Min = arCurves[4][i+startPos];

            if (Max1 < arCurves[2][i+startPos])
                Max1 = arCurves[2][i+startPos];
            if (Max2 < arCurves[3][i+startPos])
                Max2 = arCurves[3][i+startPos];
            if (Min1 > arCurves[2][i+startPos])
                Min1 = arCurves[2][i+startPos];
            if (Min2 > arCurves[3][i+startPos])
                Min2 = arCurves[3][i+startPos];
        }
        Max1 = Math.max(Max1, Max2);
        Min1 = Math.min(Min1, Min2);
        Max = Math.max(Max, Max1);
        Min = Math.min(Min, Min1);
    }

    /**
     * nPos is an absolute index into the full arrays, not a window offset; the same holds for the
     * DEA and MACD getters.
     */
    public String getDIFInfo(int nPos) {
        if (arCurves == null) {
            return "";
        }
        if (m_KChart != null)
            return df.format(arCurves[2][nPos]);
        else
            return "";
    }

    public String getDEAInfo(int nPos) {
        if (m_KChart != null)
            return df.format(arCurves[3][nPos]);
        else
            return "";
    }

    public String getMACDInfo(int nPos) {
        if (m_KChart != null)
            return df.format(arCurves[4][nPos]);
        else
            return "";
    }

    /**
     * Integer variant: a 1 px dash wherever x is 1 mod 4, so x 0 and w 10 give dashes at 1, 5 and
     * 9.
     */
    public void drawPointRowLine(Canvas canvas, Paint tempP, int x, int y, int w) {
        for (int i = x; i < w + x; i++) {
            if (i % 4 == 1) {
                canvas.drawLine(i, y, i + 1, y, tempP);
            }
        }
    }
    /**
     * Float variant used for the zero line: a 2 px dash wherever x is 1 mod 6, so starting at 11
     * across 20 px the dashes begin at 13, 19 and 25. Only a whole-number start ever matches, and
     * the caller passes one.
     */
    public void drawPointRowLine(Canvas canvas, Paint tempP, float x, float y, float w) {
        for (float i = x; i < w + x; i++) {
            if (i % 6 == 1) {
                canvas.drawLine(i, y, i + 2, y, tempP);
            }
        }
    }

    /**
     * Argument order: scale text, zero line, positive bars, negative bars, DIF line, DEA line.
     */
    public void setScaleColor(int a_scaleColor, int a_zeroColor, int a_redColor, int a_greenColor, int a_difColor, int a_deaColor) {
        this.scaleColor = a_scaleColor;
        this.zeroLineColor = a_zeroColor;
        this.redLineColor = a_redColor;
        this.greenLineColor = a_greenColor;
        this.difLineColor = a_difColor;
        this.deaLineColor = a_deaColor;
    }
}
