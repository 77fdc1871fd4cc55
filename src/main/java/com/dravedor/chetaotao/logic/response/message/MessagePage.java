package com.dravedor.chetaotao.logic.response.message;

import java.io.Serializable;
import java.util.List;

/**
 * One page of MessageData rows: the total count, whether this is the first or last page, and
 * the rows themselves.
 */
public class MessagePage implements Serializable {
	private static final long serialVersionUID = 2538430326883606584L;
	private int totalCount;
	private boolean firstPage;
	private boolean lastPage;
	private List<MessageData> list;

	public int getTotalCount() {
		return totalCount;
	}

	public boolean isFirstPage() {
		return firstPage;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public List<MessageData> getList() {
		return list;
	}
}
