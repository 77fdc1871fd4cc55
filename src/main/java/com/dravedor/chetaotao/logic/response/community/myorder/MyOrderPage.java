/*
 * Fixes Page's row type to MyOrderData, and the type argument stays readable at run time.
 */
package com.dravedor.chetaotao.logic.response.community.myorder;

import com.dravedor.chetaotao.logic.response.Page;

/**
 * One page of MyOrderData rows.
 */
public class MyOrderPage extends Page<MyOrderData> {
	private static final long serialVersionUID = -4082995533372759799L;
}
