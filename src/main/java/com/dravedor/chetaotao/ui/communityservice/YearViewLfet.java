/*
 * Holds a single package-visible TextView reference and has no behaviour.
 */
package com.dravedor.chetaotao.ui.communityservice;

import android.widget.TextView;

class YearViewLfet {
	TextView tv;
}
