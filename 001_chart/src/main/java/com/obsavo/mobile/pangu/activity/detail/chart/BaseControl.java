package com.obsavo.mobile.pangu.activity.detail.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BaseControl extends View {
    public Paint g = null;
    public final int TOUCH_OFFSET = 30;// 触屏偏移范围
    public AppOper appOper;

    public BaseControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        g = new Paint();
    }

    protected void onDraw(Canvas canvas) {
        this.paint(canvas);
    }

    /**
     * 各个子类覆盖此函数 绘制图形
     */
    public void paint(Canvas canvas) {
    }

    /**
     * 通知Android绘制对象
     */
    public void repaint() {
        postInvalidate();
    }

    public void setListener(AppOper oper) {
        this.appOper = oper;
    }

    /**
     * Dots fall where y % 4 == 1, so they line up across calls in absolute coordinates; negative y
     * never matches.
     */
    public void drawPointColLine(Canvas canvas, Paint tempP, int x, int y, int h) {
        for (int i = y; i < h + y; i++) {
            if (i % 4 == 1) {
                canvas.drawLine(x, i, x, i + 1, tempP);
            }
        }
    }

    public void drawPointRowLine(Canvas canvas, Paint tempP, int x, int y, int w) {
        for (int i = x; i < w + x; i++) {
            if (i % 4 == 1) {
                canvas.drawLine(i, y, i + 1, y, tempP);
            }
        }
    }

    /**
     * 7px dashes start where x % 12 == 1, so the last dash can run up to 7px past x + w.
     */
    public void drawPointRowLine2(Canvas canvas, Paint tempP, int x, int y, int w) {
        for (int i = x; i < w + x; i++) {
            if (i % 12 == 1) {
                canvas.drawLine(i, y, i + 7, y, tempP);
            }
        }
    }

    /**
     * Adding 0.5 rounds to nearest: 3dp at density 1.5 gives 5px.
     */
    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
