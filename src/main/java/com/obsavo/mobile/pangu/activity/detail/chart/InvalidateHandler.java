/*
 * Every message delivered here, whatever its content, makes the bound control request a redraw.
 */
package com.obsavo.mobile.pangu.activity.detail.chart;

import android.os.Handler;
import android.os.Message;

/**
 * 是Handle消息设置调用Invalidate(刷新方法)
 *
 */
class InvalidateHandler extends Handler{
    private final BaseControl control;

    InvalidateHandler(BaseControl control){
        // The no-argument Handler constructor binds to the calling thread's Looper, so
        // construction needs a thread that has one.
        super();
        this.control = control;
    }

    //接收消息
    @Override
    public void handleMessage(Message msg){
        control.postInvalidate();
    }
}
