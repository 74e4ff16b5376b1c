/*
 * Container for candlestick points plus their count, display decimals (default 2), listing date
 * and issue price.
 */
package com.obsavo.mobile.pangu.activity.detail.chart;

public class KData {
	
	public KPoints m_KPoints[];
	public int kPointsLen;
	public int DecimalNum;
	private int nStartPos;
	public short startIndex;
	public String listDate;
	public float m_fIssuePrice;
	
	/**
	 * m_KPoints is left null here, so readers such as KDJ check it before use.
	 */
	public KData()
	{
		nStartPos = 0;
		DecimalNum = 2;
		startIndex = 0;
		kPointsLen = 0;
		listDate = "";
		m_fIssuePrice = 0;
	}
	
}
