// Stand-in for the design studio's special project folder (not available): a folder of a project set
// aside for one kind of content (schemas, shared resources), by its project-relative location.
package com.tibco.xpd.resources.projectconfig;

public class SpecialFolder {

	private final String location;

	public SpecialFolder(String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}
}
