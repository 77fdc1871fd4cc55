package com.dravedor.chetaotao.logic.response.community.service;

import java.io.Serializable;
import java.util.List;

/**
 * One page of ShopData rows: the total count, whether this is the first or last page, and
 * the rows themselves.
 */
public class ShopPage implements Serializable {
	private static final long serialVersionUID = 1409152033047625162L;
	private int totalCount;
	private boolean firstPage;
	private boolean lastPage;
	private List<ShopData> list;

	public int getTotalCount() {
		return totalCount;
	}

	public boolean isFirstPage() {
		return firstPage;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public List<ShopData> getList() {
		return list;
	}
}
