/*
 * An empty class that declares no fields or methods of its own.
 */
package com.dravedor.chetaotao.util;

public class BrandBitmap {
}
