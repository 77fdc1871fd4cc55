/*
 * Fixes Page's row type to ReplyData, and the type argument stays readable at run time.
 */
package com.dravedor.chetaotao.logic.response.community.reply;

import com.dravedor.chetaotao.logic.response.Page;

/**
 * One page of ReplyData rows.
 */
public class ReplyPage extends Page<ReplyData> {
	private static final long serialVersionUID = -1814746945394689409L;
}
