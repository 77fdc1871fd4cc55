package com.dravedor.chetaotao.logic.response.community;

import java.io.Serializable;
import java.util.List;

/**
 * One page of GossipData rows: the total count, whether this is the first or last page, and
 * the rows themselves.
 */
public class GossipPage implements Serializable {
	private static final long serialVersionUID = 2714153809649748144L;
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
