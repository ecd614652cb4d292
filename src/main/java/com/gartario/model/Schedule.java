package com.gartario.model;

/**
 * One programme of the schedule, as ParseContent reads it from the server.
 */
public class Schedule {

	private String name, image, time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The address of the programme's picture on the schedule server. */
	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
