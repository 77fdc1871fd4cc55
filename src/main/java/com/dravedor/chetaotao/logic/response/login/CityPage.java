/*
 * Empty serializable type with only its serial version id; it holds no city data.
 */
package com.dravedor.chetaotao.logic.response.login;

import java.io.Serializable;

/**
 * A page of cities; the city call returns a plain list instead.
 */
public class CityPage implements Serializable {
	private static final long serialVersionUID = -4332278038788919655L;
}
