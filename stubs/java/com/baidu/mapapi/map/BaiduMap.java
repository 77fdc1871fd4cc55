// Stand-in for the Baidu map SDK on this host: keeps what the code adds and sets (public fields,
// for reading) and draws nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public final List<Marker> markers = new ArrayList<>();
	public OnMapClickListener mapClickListener;
	public OnMarkerClickListener markerClickListener;
	public boolean myLocationEnabled;
	public MyLocationData myLocationData;
	/** Map status: centre and zoom level. */
	public LatLng target;
	public float zoom = 12;

	BaiduMap() {
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** Markers are the only overlays here; the real SDK returns them as Overlay. */
	public Marker addOverlay(OverlayOptions options) {
		// Any other OverlayOptions, such as a polyline's, throws ClassCastException here, where
		// the real map would draw it.
		MarkerOptions o = (MarkerOptions) options;
		Marker marker = new Marker(this, o.position, o.icon);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setMapStatus(MapStatusUpdate update) {
		target = update.target;
		if (update.zoom > 0)
			zoom = update.zoom;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		// There is no animation here: the status changes at once.
		setMapStatus(update);
	}
}
