/*
 * Page type for inbox rows; MainActivity reads its getList() to sum unread counts.
 */
package com.dravedor.chetaotao.logic.response.message;

import com.dravedor.chetaotao.logic.response.Page;

/**
 * One page of MessageData rows.
 */
public class MessagePage extends Page<MessageData> {
	private static final long serialVersionUID = 2538430326883606584L;
}
