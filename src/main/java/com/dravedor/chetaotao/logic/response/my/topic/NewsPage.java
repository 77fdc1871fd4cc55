/*
 * Page type for system message rows; it adds nothing but its serial version id.
 */
package com.dravedor.chetaotao.logic.response.my.topic;

import com.dravedor.chetaotao.logic.response.Page;

/**
 * One page of NewsData rows.
 */
public class NewsPage extends Page<NewsData> {
	private static final long serialVersionUID = -2137071685478474616L;
}
