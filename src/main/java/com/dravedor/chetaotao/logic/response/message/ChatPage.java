/*
 * Empty serializable type with only its serial version id; it carries no messages.
 */
package com.dravedor.chetaotao.logic.response.message;

import java.io.Serializable;

/**
 * A page of chat messages; the chat call returns a plain list instead.
 */
public class ChatPage implements Serializable {
	private static final long serialVersionUID = -3822367706597667478L;
}
