/*
 * Draws a volume bar for each visible K point, scaled so the largest volume in the window fills
 * the plot height, and writes that maximum and half of it as right-aligned labels. setData stores
 * the chart and reads its data. setPaintIndex records the window and rescales from that window's
 * volumes, and paint draws bars and then labels. Bar colour and fill follow the point's price
 * move, and getVolumeInfo formats one point's volume the same way as the labels.
 */
package com.obsavo.mobile.pangu.activity.detail.chart.klineindex;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.obsavo.mobile.pangu.activity.detail.chart.KData;
import com.obsavo.mobile.pangu.activity.detail.chart.KLine;

// 画量柱
public class VOLUME {
    Paint paint = new Paint();
    private KLine m_KChart;
    private KData m_KData;//历史数据
    private int scaleColor = 0xFF777777;// 坐标颜色
    private int upLineColor = 0xFFFA2B2B;
    private int downLineColor = 0xFF54FFFF;
    private int m_nVolumeLineNum = 3;
    /**
     * Three scale levels: [0] is the window maximum, [1] half of it and [2] zero.
     */
    private long ScalesOfVolume[] = new long[m_nVolumeLineNum];
    private Rect m_rectScales = new Rect();
    private Rect m_rect = new Rect();

    public void setRect(Rect rect, Rect Scales) {
        m_rect = rect;
        m_rectScales = Scales;

    }

    public VOLUME(KLine m_KChart, float fontsize) {
        this.m_KChart = m_KChart;
        paint.setTextSize(fontsize);
    }

    private int startPos = -1;
    private int m_length = -1;

    public void setPaintIndex(int startPos, int length) {
        this.startPos = startPos;
        this.m_length = length;
        getMaxMin();
    }

    /**
     * Any exception thrown while drawing is caught and printed here, so it does not reach the
     * caller.
     */
    public void paint(Canvas canvas) {
        try {
            paint.setAntiAlias(true);
            DrawChart(canvas);
            DrawScalesOfVolume(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void DrawChart(Canvas canvas) {
        // Data is read from the chart again on each paint, so the bars follow the chart's current
        // series.
        if (m_KChart != null)
            m_KData = m_KChart.getKData();
        if (m_KData == null || m_KData.m_KPoints == null) {
            return;
        }
        int nLineWidth = m_KChart.getLineWidth();
        int ww = nLineWidth + 1;
        int left = m_rect.left + 2;
        Rect r = new Rect();
        int h = 0;
        // Pixels per unit of volume, mapping the window maximum to the height less 2; with height
        // 102 and maximum 5000, a volume of 2500 gives a 50 px bar.
        double tempD = (double) (m_rect.height() - 2) / ScalesOfVolume[0];
        int y = m_rect.bottom;
        for (int i = startPos; i < m_length + startPos; i++) {
            h = (int) (m_KData.m_KPoints[i].m_lVol * tempD);
            // Bars step by one pitch, starting 3 px right of the rectangle edge, and are
            // nLineWidth - 1 px wide.
            int x = left + (i - startPos) * ww + 1;
            // A bar that would rise above the top is skipped; this can happen when the data
            // changed after the last rescale.
            if ((y - h) < m_rect.top)
                continue;
            r.set(x, y - h, x + nLineWidth - 1, y);
            // For indexes 0 and 1 the previous close is taken from point 0.
            double nPreColse = i - 1 <= 0 ? m_KData.m_KPoints[0].m_fCurPrice : m_KData.m_KPoints[i - 1].m_fCurPrice;
            // A bar is filled in the down colour when the price fell from open, or stayed at open
            // but fell from the previous close: open 10, current 10 and previous 10.5 is filled.
            // Everything else is an outlined bar in the up colour.
            if (m_KData.m_KPoints[i].m_fCurPrice < m_KData.m_KPoints[i].m_fOpenPrice
                    || (m_KData.m_KPoints[i].m_fCurPrice < nPreColse && m_KData.m_KPoints[i].m_fCurPrice == m_KData.m_KPoints[i].m_fOpenPrice)) {// 实心
                paint.setColor(downLineColor);
                paint.setStyle(Paint.Style.FILL);
            } else {// 空心
                paint.setColor(upLineColor);
                paint.setStyle(Paint.Style.STROKE);
            }
            canvas.drawRect(r, paint);
        }

    }

    // 绘成交量坐标
    private void DrawScalesOfVolume(Canvas canvas) {
        if (m_KChart != null) {
            if (m_KData == null || m_KData.m_KPoints == null)
                return;
            int y0 = m_rectScales.top;
            int y1 = y0 - 5;
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(scaleColor);
            // 是否用来Antialias设置是否使用抗锯齿功能，会消耗较大资源，绘制图形速度会变慢。
            paint.setAntiAlias(true);
            canvas.drawText(getStringVol(ScalesOfVolume[0]), m_rectScales.right, y1 + paint.getTextSize(),
                    paint);
            // The second label is centred on the middle of the scale rectangle.
            y1 = (int) (m_rectScales.top + m_rectScales.height() / 2 - paint.getTextSize() / 2);
            canvas.drawText(getStringVol(ScalesOfVolume[1]), m_rectScales.right, y1 + paint.getTextSize(),
                    paint);
        } else {
            System.out.println("ERROR DrawScalesOfVolume kChart is NULL");
        }
    }

    /**
     * Volumes from 10,000 up to but not including 100,000,000 are shown in units of 万 with the
     * remainder dropped: 123456 gives 12万, while 9999 and 150000000 print as plain digits.
     */
    private String getStringVol(long vol) {
        String ss = "";
        if (Math.abs(vol) >= 10000 && Math.abs(vol) < 100000000)
            ss = (vol / 10000) + "万";
        else
            ss = vol + "";
        return ss;
    }

    // 刷新成交量线颜色
    public void setScaleColor(int a_upColor, int a_downColor, int a_color) {
        this.upLineColor = a_upColor;
        this.downLineColor = a_downColor;
        this.scaleColor = a_color;
    }

    /**
     * kChart must be non-null, since calc reads from it directly.
     */
    public void setData(KLine kChart) {
        this.m_KChart = kChart;
        calc();
    }

    private void calc() {
        m_KData = m_KChart.getKData();
    }

    /**
     * maxT starts at 0, so an empty window gives a zero scale; startPos + m_length must stay
     * within m_KPoints.
     */
    private synchronized void getMaxMin() {
        if (m_KData == null)
            return;
        long maxT = 0;
        for (int i = 0; i < m_length; i++) {
            maxT = Math.max(maxT, m_KData.m_KPoints[i+startPos].m_lVol);
        }
        ScalesOfVolume[0] = maxT;
        ScalesOfVolume[1] = maxT / 2;
        ScalesOfVolume[m_nVolumeLineNum - 1] = 0;
    }

    /**
     * index is absolute into m_KPoints; an empty string comes back until data has been loaded.
     */
    public String getVolumeInfo(int index) {
        String ss = "";
        if (m_KData != null && m_KData.m_KPoints != null)
            ss = getStringVol(m_KData.m_KPoints[index].m_lVol);
        return ss;
    }
}
