package com.dravedor.chetaotao.logic.response.community.reply;

import java.io.Serializable;
import java.util.List;

/**
 * One page of ReplyData rows: the total count, whether this is the first or last page, and
 * the rows themselves.
 */
public class ReplyPage implements Serializable {
	private static final long serialVersionUID = -1814746945394689409L;
	private int totalCount;
	private boolean firstPage;
	private boolean lastPage;
	private List<ReplyData> list;

	public int getTotalCount() {
		return totalCount;
	}

	public boolean isFirstPage() {
		return firstPage;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public List<ReplyData> getList() {
		return list;
	}
}
