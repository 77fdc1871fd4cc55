/*
 * An EventObject that carries an extra payload object. It keeps its own source field, which
 * getSource returns, so setSource can replace the source after construction.
 */
package com.dravedor.chetaotao.util;

import java.util.EventObject;

public class E_Event extends EventObject {
	private static final long serialVersionUID = 1L;
	private Object object;
	private Object source;
	
	@Override
	public Object getSource() {
		return source;
	}
	
	public void setSource(Object source) {
		this.source = source;
	}
	
	public E_Event(Object obj, Object o) {
		super(obj);
		this.source = obj;
		this.setObject(o);
	}
	
	public Object getObject() {
		return object;
	}
	
	public void setObject(Object object) {
		this.object = object;
	}
}
