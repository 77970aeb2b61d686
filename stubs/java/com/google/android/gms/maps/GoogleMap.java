// Stand-in for Google Play services maps and common (not served here): only the members this app calls.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers and the camera; SupportMapFragment's view lists them as text (no map tiles).
 * One info window at a time: the marker that last called showInfoWindow shows its title.
 */
public class GoogleMap {
	private final List<Marker> markers = new ArrayList<Marker>();
	private Marker infoWindow;
	private LatLng target;
	private float zoom = 2;
	private TextView view;

	void setView(TextView view) {
		this.view = view;
		show();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options) {
			@Override
			public void showInfoWindow() {
				infoWindow = this;
				show();
			}
		};
		markers.add(marker);
		show();
		return marker;
	}

	public void clear() {
		markers.clear();
		infoWindow = null;
		show();
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null)
			target = update.target;
		if (update.zoom != null)
			zoom = update.zoom;
		show();
	}

	/** No animation here: the camera moves at once. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	private void show() {
		if (view == null)
			return;
		StringBuilder text = new StringBuilder("Camera: " + target + " zoom " + zoom);
		for (Marker m : markers) {
			text.append("\nMarker: ").append(m.getPosition());
			if (m == infoWindow && m.getTitle() != null)
				text.append(" [").append(m.getTitle()).append("]");
		}
		view.setText(text);
	}
}
