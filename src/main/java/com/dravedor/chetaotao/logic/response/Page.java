/*
 * Generic page of rows; the concrete pages subclass it with a fixed row type.
 */
package com.dravedor.chetaotao.logic.response;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list call's rows: the total count, whether this is the first or last page, and
 * the rows themselves.
 */
public class Page<T> implements Serializable {
	private static final long serialVersionUID = 6184927740713585013L;
	/**
	 * Primitives, so a missing count reads 0 and missing flags read false.
	 */
	private int totalCount;
	private boolean firstPage;
	private boolean lastPage;
	/**
	 * Null when no list was set, which is distinct from an empty page.
	 */
	private List<T> list;

	public int getTotalCount() {
		return totalCount;
	}

	public boolean isFirstPage() {
		return firstPage;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public List<T> getList() {
		return list;
	}
}
