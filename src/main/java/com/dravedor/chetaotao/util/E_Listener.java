/*
 * Callback contract: an implementer receives each E_Event through demoEvent.
 */
package com.dravedor.chetaotao.util;

import java.util.EventListener;

public interface E_Listener extends EventListener{
	public abstract void demoEvent(E_Event e);
}
