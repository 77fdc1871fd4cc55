package com.dravedor.chetaotao.logic.response.my.topic;

import com.dravedor.chetaotao.logic.response.community.GossipData;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the member's own topics: the total count, whether this is the first or last
 * page, and the rows themselves.
 */
public class TopicPage implements Serializable {
	private static final long serialVersionUID = -3949694397914627044L;
	private int totalCount;
	private boolean firstPage;
	private boolean lastPage;
	private List<GossipData> list;

	public int getTotalCount() {
		return totalCount;
	}

	public boolean isFirstPage() {
		return firstPage;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public List<GossipData> getList() {
		return list;
	}
}
