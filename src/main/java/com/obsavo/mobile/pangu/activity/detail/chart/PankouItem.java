package com.obsavo.mobile.pangu.activity.detail.chart;

import android.graphics.Color;

/**
	 * 盘口显示内容结构
	 */

public class PankouItem{
	
	public String m_Str1;    // for left title
	public int    m_Color1;
	public String m_Str2;   // for left value
	public int    m_Color2;
	public String m_Str3;   // for right title
	public int    m_Color3;
	public String m_Str4;   // for right value
	public int    m_Color4;
	public String  m_bak;
	
	/**
	 * Every cell starts as "-" in black, so a cell that is never filled holds a dash placeholder
	 * instead of null.
	 */
	public PankouItem(){
		m_Str1 = "-";
        m_Color1 = Color.BLACK;
        m_Str2 = "-";
        m_Color2 = Color.BLACK;
        m_Str3 = "-";
        m_Color3 = Color.BLACK;
        m_Str4 = "-";
        m_Color4 = Color.BLACK;
        m_bak = "";
	}
	
}
