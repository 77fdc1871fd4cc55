package com.dravedor.chetaotao.logic.response.my.topic;

import java.io.Serializable;
import java.util.List;

/**
 * One page of NewsData rows: the total count, whether this is the first or last page, and
 * the rows themselves.
 */
public class NewsPage implements Serializable {
	private static final long serialVersionUID = -2137071685478474616L;
	private int totalCount;
	private boolean firstPage;
	private boolean lastPage;
	private List<NewsData> list;

	public int getTotalCount() {
		return totalCount;
	}

	public boolean isFirstPage() {
		return firstPage;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public List<NewsData> getList() {
		return list;
	}
}
