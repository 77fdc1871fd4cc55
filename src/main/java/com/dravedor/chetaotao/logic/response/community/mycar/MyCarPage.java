/*
 * A Serializable type with no fields beyond its version id, so an instance carries no data.
 */
package com.dravedor.chetaotao.logic.response.community.mycar;

import java.io.Serializable;

/**
 * A page of cars; the car call returns a plain list instead.
 */
public class MyCarPage implements Serializable {
	private static final long serialVersionUID = 2906761691520264884L;
}
