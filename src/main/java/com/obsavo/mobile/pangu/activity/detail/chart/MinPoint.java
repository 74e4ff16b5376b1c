package com.obsavo.mobile.pangu.activity.detail.chart;

/**
 * Fields the constructor does not set keep Java's defaults, 0 for numbers.
 */
public class MinPoint {
	public float m_fCurPrice; // current price
	public float m_fAvgPrice; // average price
	public double m_nVol; // current transaction volume
	public int m_nMinuteNum;
	public String m_nDateNum;
	public boolean isJumpPoint;
	public double m_dTotalVol; // current total transaction volume
	
	public MinPoint() {
		m_fAvgPrice = 0;
		m_nMinuteNum = 0;
		m_nDateNum = "";
		isJumpPoint = false;
	}
}
