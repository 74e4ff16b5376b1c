/*
 * One candlestick record: dates, open/high/low/close prices, volume, amount and precomputed moving
 * averages.
 */
package com.obsavo.mobile.pangu.activity.detail.chart;

public class KPoints {
	
	public  int   m_nDate;
	public  int   m_nDate2;
	public  float m_fOpenPrice; 
	public  float m_fHighPrice; 
	public  float m_fLowPrice;
	/**
	 * The index calculators read m_fCurPrice as the closing price.
	 */
	public  float m_fCurPrice;
	public  long  m_lVol;

	public float m_npreClosePrice;//前收盘价
	public float m_nM5Price;//5日均线数据
	public float m_nM10Price;//10日均线数据
	public float m_nM20Price;//20日均线数据
	public float m_nM60Price;//60日均线数据
	public double m_dAmount;//金额
	
}
