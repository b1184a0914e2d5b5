package com.Alnolio.wepost.model;

/**
 * One line of the "analytics" asset (EventTracker): the name of a view id, the analytics event
 * sent when that view is clicked, and an optional type sent with it.
 */
public class Analysis {

	private String id;
	private String eventId;
	/**
	 * Null unless setType is called, as for lines that give no type. Check it before sending it
	 * with the event.
	 */
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
