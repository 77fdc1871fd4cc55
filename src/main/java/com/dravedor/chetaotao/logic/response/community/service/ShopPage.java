/*
 * Fixes Page's row type to ShopData, and the type argument stays readable at run time.
 */
package com.dravedor.chetaotao.logic.response.community.service;

import com.dravedor.chetaotao.logic.response.Page;

/**
 * One page of ShopData rows.
 */
public class ShopPage extends Page<ShopData> {
	private static final long serialVersionUID = 1409152033047625162L;
}
