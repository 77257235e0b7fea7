// Stands in for the chat SDK's location message content.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class LocationMessage extends MessageContent {
	private final double lat;
	private final double lng;
	private final String poi;

	public LocationMessage(double lat, double lng, String poi) {
		this.lat = lat;
		this.lng = lng;
		this.poi = poi;
	}

	@Override
	public String toString() {
		return "[位置]";
	}
}
