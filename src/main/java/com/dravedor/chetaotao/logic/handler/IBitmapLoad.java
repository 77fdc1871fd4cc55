/*
 * Callback that receives a finished download together with its path, target view and type.
 */
package com.dravedor.chetaotao.logic.handler;

public interface IBitmapLoad {

	void LoadFinished(BitmapData bd);
	
}
