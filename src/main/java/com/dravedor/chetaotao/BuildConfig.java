package com.dravedor.chetaotao;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
