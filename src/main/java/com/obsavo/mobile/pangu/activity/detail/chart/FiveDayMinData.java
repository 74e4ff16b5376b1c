/*
 * Holds minute points for a multi-day intraday chart in one fixed array, with each day's starting
 * index kept in dayPosVec.
 */
package com.obsavo.mobile.pangu.activity.detail.chart;

import java.util.Vector;

public class FiveDayMinData {
	public final int MAX_LEN = 250;
	public float m_fPreClosePrice;
	//Len of minPoints
	public int minPointsLen;
	//所有MinPonts集合
	public MinPoint minPoints[];
	//每天所有MinPonts集合的起始位置
	public Vector<Integer> dayPosVec;
	/**
	 * FiveDayMinData Constructor Function:Init data
	 */
	public FiveDayMinData(){
		m_fPreClosePrice = 0;
		minPointsLen = 0;
		// Only the first minPointsLen of the 250 slots are meant to be filled; all slots start
		// null.
		minPoints = new MinPoint[MAX_LEN];
		dayPosVec = new Vector<Integer>(5);
	}
	
}
