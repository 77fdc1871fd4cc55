/*
 * Static holder for the enter and exit animation resource ids; setLayout overwrites both together.
 */
package com.dravedor.chetaotao.ui.uicomponent;

/**
 * Keeps the enter and exit animations chosen for the next screen change.
 */
public class AnimationUtil {
	/**
	 * Both are 0 until setLayout is first called.
	 */
	public static int enterAnim;
	public static int exitAnim;

	public static void setLayout(int enter, int exit) {
		enterAnim = enter;
		exitAnim = exit;
	}
}
