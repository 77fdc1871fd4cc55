/*
 * Fixes Page's row type to GossipData; the type argument stays readable at run time through the
 * generic superclass.
 */
package com.dravedor.chetaotao.logic.response.community;

import com.dravedor.chetaotao.logic.response.Page;

/**
 * One page of GossipData rows.
 */
public class GossipPage extends Page<GossipData> {
	private static final long serialVersionUID = 2714153809649748144L;
}
