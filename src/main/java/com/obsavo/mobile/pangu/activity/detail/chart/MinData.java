package com.obsavo.mobile.pangu.activity.detail.chart;

public class MinData {
	// previous day close price
	public float m_fPreClosePrice;
	// Today open price
	public float m_ftodayOpenPrice;
	public int DecimalNum;
	public int minPointsLen;// minPoints's len
	public MinPoint minPoints[]; // minData
	public MinData() {
		m_fPreClosePrice = 0;
		m_ftodayOpenPrice = 0;
		DecimalNum = 2;
		minPointsLen = 0;
		// 250 slots that start null; minPointsLen counts the filled ones.
		minPoints = new MinPoint[250];
	}
}
