/*
 * Base for the chart views: onDraw hands the canvas to paint, which does nothing here and is
 * overridden to draw, and repaint asks for a redraw. Subclasses share the Paint g and the AppOper
 * listener, and use the helpers for dotted and dashed lines and dp-to-pixel sizes.
 */
package com.obsavo.mobile.pangu.activity.detail.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class BaseControl extends  View{
	
	public final int TOUCH_OFFSET = 30;
	public AppOper appOper;
	
	public Paint g=null;
	
	public BaseControl(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		g = new Paint();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		this.paint(canvas);
	}
	
	public void paint(Canvas canvas)
	{
	}
	
	public void repaint()
	{
		// postInvalidate, unlike invalidate, may also be called from a thread other than the UI
		// thread.
		this.postInvalidate();
	}
	private Handler repaintHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			postInvalidate();
		}
	};

	public void setListener(AppOper listener) {
		appOper = listener;
	}
	
	/**
	 * 画竖点线
	 * @param g2  画布
	 * @param g2P  画笔
	 * @param left 点线的x坐标
	 * @param lpTempTop 线开始上部的坐标
	 * @param lineHight 点线高度
	 */
	public void drawPointColLine(Canvas g2,Paint g2P,int left,int lpTempTop,int lineHight) {
		
		for( int i  = lpTempTop; i < (lineHight + lpTempTop);i++ ){
			// One pixel every four, where i % 4 == 1: top 0 with height 10 draws at y 1, 5 and 9.
			if(i % 4 ==1){
				g2.drawLine(left, i, left, i+1, g2P);
			}
		}
	}
	
	/**
	 * 画横点线
	 * @param g2  画布
	 * @param g2P  画笔
	 * @param left 线开始的x坐标
	 * @param lpTempTop 横线的y坐标
	 * @param lineHight 点线长度
	 */
	public void drawPointRowLine(Canvas g2,Paint g2P,int left,int lpTempTop,int lineHight) {
		for( int i  = left; i < (lineHight + left) ; i++ ){
			if(i % 4 ==1){
				g2.drawLine(i,lpTempTop,i+1,lpTempTop, g2P);
			}
		}
	}
	
	// 画横虚线：每12像素画一段7像素长的线
	public void drawPointRowLine2(Canvas g2,Paint g2P,int left,int lpTempTop,int lineHight) {
		for( int i  = left; i < (lineHight + left) ; i++ ){
			if(i % 12 ==1){
				g2.drawLine(i,lpTempTop,i+7,lpTempTop, g2P);
			}
		}
	}

	public int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5, so 5.
		return (int) (dpValue * scale + 0.5f);
	}
	
}
