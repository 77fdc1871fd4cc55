/*
 * Computes great-circle distances in kilometres between latitude/longitude pairs, and finds the
 * distance from a point to the nearest entry in the shared static listMap.
 */
package com.dravedor.chetaotao.util;

import java.util.List;
import java.util.Map;

public class MarkerUtil {
	public static List<Map<String, Double>> listMap;
 
	public static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	 
	/**
	 * This is the haversine formula on a sphere of radius 6378.137 km. For example, two points one
	 * degree of latitude apart on one meridian give s = rad(1) = 0.0174533 rad, which times the
	 * radius is 111.3195 km. Any coordinate outside ±90 latitude or ±180 longitude returns 0
	 * instead of a distance.
	 */
	public static double calDistance(double lat1, double lng1, double lat2, double lng2) {
		double distance = 0;
		if (Math.abs(lat1) > 90 || Math.abs(lat2) > 90 || Math.abs(lng1) > 180 || Math.abs(lng2) > 180) {
			return distance;
		}
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		//纬度之差：
		double a = radLat1 - radLat2;
		//经度之差
		double b = rad(lng1) - rad(lng2);
		//球面距离公式
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		//地球的半径
		double EARTH_RADIUS = 6378.137;
		s = s * EARTH_RADIUS;
		// Rounds to four decimal places, which is 0.1 m.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}
	
	
	/**
	 * Returns the smallest distance, not the largest. Each entry must hold both "lat" and "lng"
	 * keys, and listMap must be assigned before the call. An empty list returns 0.
	 */
	public static double getRadius(double pt_lat, double pt_lng) {
		double radius = 0;
		double tmp_radius = 0;
		for (int i = 0; i < listMap.size(); i++) {
			double lat2 = listMap.get(i).get("lat").doubleValue();
			double lng2 = listMap.get(i).get("lng").doubleValue();
			 
			tmp_radius = MarkerUtil.calDistance(pt_lat, pt_lng, lat2, lng2);		 
			if(i==0){
				radius = tmp_radius;
			}
			// Replaces radius when the new distance is smaller or equal, so after the loop radius
			// holds the minimum.
			if(!(radius<tmp_radius)){
				radius = tmp_radius;		 
			}
		}
		return radius;
	}	
}
