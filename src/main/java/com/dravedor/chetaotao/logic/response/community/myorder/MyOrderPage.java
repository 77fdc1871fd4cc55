package com.dravedor.chetaotao.logic.response.community.myorder;

import java.io.Serializable;
import java.util.List;

/**
 * One page of MyOrderData rows: the total count, whether this is the first or last page, and
 * the rows themselves.
 */
public class MyOrderPage implements Serializable {
	private static final long serialVersionUID = -4082995533372759799L;
	private int totalCount;
	private boolean firstPage;
	private boolean lastPage;
	private List<MyOrderData> list;

	public int getTotalCount() {
		return totalCount;
	}

	public boolean isFirstPage() {
		return firstPage;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public List<MyOrderData> getList() {
		return list;
	}
}
