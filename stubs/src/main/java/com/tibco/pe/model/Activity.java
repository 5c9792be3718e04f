// Stand-in for the previous version's process model (the process engine is not available): an
// activity of a process with its configuration.
package com.tibco.pe.model;

import com.tibco.xml.datamodel.XiNode;

public class Activity {

	private final XiNode configParms;

	public Activity(XiNode configParms) {
		this.configParms = configParms;
	}

	/** The activity's configuration element. */
	public XiNode getConfigParms() {
		return configParms;
	}
}
