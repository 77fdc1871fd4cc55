/*
 * Page type whose rows are GossipData records, the same type the community screens use.
 */
package com.dravedor.chetaotao.logic.response.my.topic;

import com.dravedor.chetaotao.logic.response.Page;
import com.dravedor.chetaotao.logic.response.community.GossipData;

/**
 * One page of the member's own topics.
 */
public class TopicPage extends Page<GossipData> {
	private static final long serialVersionUID = -3949694397914627044L;
}
