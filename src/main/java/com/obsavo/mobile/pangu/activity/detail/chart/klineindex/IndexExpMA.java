/*
 * Exponential and simple moving-average helpers for chart indexes, holding no state. The EMA
 * methods write in place into the caller's array: element 0 is seeded with the first input, and
 * each later entry folds the next input into the previous result through calcEMA_f or calcEMA_fd,
 * for lCount entries. A count below 1 leaves the array untouched. The clac_f overloads read
 * closing prices from KData points, while calc_f and calc_fd take a plain float array.
 */
package com.obsavo.mobile.pangu.activity.detail.chart.klineindex;

import com.obsavo.mobile.pangu.activity.detail.chart.KData;
import com.obsavo.mobile.pangu.activity.detail.chart.KPoints;

public class IndexExpMA {
	public float calcEMA_fd(float preEMA, float curPri, float cycle) // 求C0
	{
		// With cycle 12, preEMA 10 and curPri 13: (11*10 + 2*13)/13 = 136/13 ≈ 10.46, so each new
		// input carries weight 2/(cycle+1).
		float c0 = ((cycle-1) * preEMA + 2 * curPri) / (cycle+1);

		return c0;
	}

	public double calcEMA_f(double preEMA, double curPri, float cycle) // 求C0
	{
		double c0 = ((cycle-1) * preEMA + 2 * curPri) / (cycle+1);

		return c0;
	}
	public boolean clac_f(KData pSet, double MANum[], float lCount, float Cycle) {
		if (lCount < 1) {
			return true;
		}

		// lCount must not exceed the number of points or the length of MANum.
		MANum[0] = pSet.m_KPoints[0].m_fCurPrice;

		for (int i = 1; i < lCount; i++) {
			MANum[i] = this.calcEMA_f(MANum[i - 1],
					pSet.m_KPoints[i].m_fCurPrice, Cycle);

		}

		return true;
	}

	public boolean clac_f(KData pSet, float MANum[], float lCount, float Cycle) {
		if (lCount < 1) {
			return true;
		}

		MANum[0] = pSet.m_KPoints[0].m_fCurPrice;

		for (int i = 1; i < lCount; i++) {
			MANum[i] = this.calcEMA_fd(MANum[i - 1],
					pSet.m_KPoints[i].m_fCurPrice, Cycle);

		}

		return true;
	}

	public boolean calc_f(float[] indata, double MANum[], float lCount,
			float Cycle) {
		if (lCount < 1) {
			return true;
		}

		MANum[0] = indata[0];

		for (int i = 1; i < lCount; i++) {
			MANum[i] = this.calcEMA_f(MANum[i - 1], indata[i], Cycle);

		}

		return true;
	}

	public boolean calc_fd(float[] indata, float MANum[], float lCount,
			float Cycle) {
		if (lCount < 1) {
			return true;
		}

		MANum[0] = indata[0];

		for (int i = 1; i < lCount; i++) {
			MANum[i] = this.calcEMA_fd(MANum[i - 1], indata[i], Cycle);

		}

		return true;
	}

	// 移动平均算法 SMA: Y = (M * X + (A - M) * Y') / A
	// X: 本日收盘价, Y': 上一次计算的结果
	// A: 计算周期 M:权重
	double QuoteLvKIndex_calcSMA(// IN
			float aPreSMA,// 上一次计算的结果
			double x, // 本日收盘价、均价
			int aCycle, // 周期
			float aM// 权重
	)
	{
		// With aCycle 3 and aM 1 this is x/3 + 2*aPreSMA/3, so a previous 50 and x 80 give 60.
		return aM / aCycle * x
				+ ((aCycle - aM)
				* aPreSMA)
				/ aCycle
		;
	}
	
	public double calcMA_d(double[] values, int aStartPos, int aCycle) {
		double ma = 0;
		// Averages values[aStartPos-aCycle+1 .. aStartPos] and returns 0 when that window would
		// start before index 0.
		int i = aStartPos - aCycle + 1;
		if (i < 0)// 样本不够
		{
			return ma;
		}
		double sum = 0;
		for (; i <= aStartPos; i++) {
			sum += values[i];
		}
		// The cast rounds the average to float precision before it widens back to double.
		ma = (float) (sum / aCycle);
		return ma;
	}
	
	public double calcMA_d(KPoints[] aPoint,int aStartPos, int aCycle) {
		double ma = 0;
		int i = aStartPos - aCycle + 1;
		if (i < 0)// 样本不够
		{
			return ma;
		}
		double sum = 0;
		for (; i <= aStartPos; i++) {
			sum += aPoint[i].m_fCurPrice;
		}
		ma = (float) (sum / aCycle);
		return ma;
	}

}
