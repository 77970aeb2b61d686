// Stand-in for Google Play services maps and common (not served here): only the members this app calls.
package com.google.android.gms.maps.model;

/** A marker: its position and title. The map that adds it makes showInfoWindow open its title. */
public class Marker {
	private final LatLng position;
	private final String title;

	public Marker(MarkerOptions options) {
		this.position = options.position;
		this.title = options.title;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public void showInfoWindow() {
	}
}
