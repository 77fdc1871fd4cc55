/*
 * Empty serializable type with only its serial version id; it carries no topic fields.
 */
package com.dravedor.chetaotao.logic.response.my.topic;

import java.io.Serializable;

/**
 * A topic of the member; the topic list carries GossipData rows instead.
 */
public class TopicData implements Serializable {
	private static final long serialVersionUID = 2130961578306922461L;
}
