/*
 * Callback contract: an implementer handles a function code nFunc with an untyped parameter.
 */
package com.obsavo.mobile.pangu.activity.detail.chart;

public interface AppOper {
	void OnAction(int nFunc, Object oParam);
}
