/*
 * Fills the shared StaticValues.map with region codes mapped to display names, one put per region.
 * The filling happens only when main runs, and each put replaces any earlier value for the same
 * code.
 */
package com.dravedor.chetaotao.common;

public class Province {
	/**
	 * Every key is a six-digit string ending in "0000"; the StaticValues.cityId default "310000"
	 * is one of them.
	 */
	public static void main(String[] args) {
		StaticValues.map.put("110000", "北京");
	    StaticValues.map.put("120000", "天津");
	    StaticValues.map.put("130000", "河北省");
	    StaticValues.map.put("140000", "山西省");
	    StaticValues.map.put("150000", "内蒙古自治区");
	    StaticValues.map.put("210000", "辽宁省");
	    StaticValues.map.put("220000", "吉林省");
	    StaticValues.map.put("230000", "黑龙江省");
	    StaticValues.map.put("310000", "上海");
	    StaticValues.map.put("320000", "江苏省");
	    StaticValues.map.put("330000", "浙江省");
	    StaticValues.map.put("340000", "安徽省");
	    StaticValues.map.put("350000", "福建省");
	    StaticValues.map.put("360000", "江西省");
	    StaticValues.map.put("370000", "山东省");
	    StaticValues.map.put("410000", "河南省");
	    StaticValues.map.put("420000", "湖北省");
	    StaticValues.map.put("430000", "湖南省");
	    StaticValues.map.put("440000", "广东省");
	    StaticValues.map.put("450000", "广西壮族自治区");
	    StaticValues.map.put("460000", "海南省");
	    StaticValues.map.put("500000", "重庆");
	    StaticValues.map.put("510000", "四川省");
	    StaticValues.map.put("520000", "贵州省");
	    StaticValues.map.put("530000", "云南省");
	    StaticValues.map.put("540000", "西藏自治区");
	    StaticValues.map.put("610000", "陕西省");
	    StaticValues.map.put("620000", "甘肃省");
	    StaticValues.map.put("630000", "青海省");
	    StaticValues.map.put("640000", "宁夏回族自治区");
	    StaticValues.map.put("650000", "新疆维吾尔自治区");
	}
}
