package com.obsavo.mobile.pangu.activity.detail;

import java.text.DecimalFormat;

/**
 * Holds only the amount formatting that the chart views call; no screen of this library needs the
 * stock-detail activity itself, so it is not an Activity here.
 */
public class StockDetailActivity {

	/**
	 * With isUnit true, 10,000 and up shows in 万 and 100,000,000 and up in 亿, two decimals
	 * (123456 gives "12.35万"), judged on the absolute value; anything else is a whole number.
	 */
	public static String DealAmount(double amount, boolean isUnit) {
		DecimalFormat df = new DecimalFormat("0.00");
		double abs = Math.abs(amount);
		if (isUnit && abs >= 100000000) {
			return df.format(amount / 100000000) + "亿";
		} else if (isUnit && abs >= 10000) {
			return df.format(amount / 10000) + "万";
		}
		return String.valueOf(Math.round(amount));
	}
}
