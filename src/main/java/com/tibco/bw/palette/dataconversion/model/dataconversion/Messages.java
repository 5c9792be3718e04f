/*
 * Localized message bundle whose static BundleMessage fields are filled from this package's
 * messages resource when the class loads.
 */
package com.tibco.bw.palette.dataconversion.model.dataconversion;

import com.tibco.neo.localized.BundleMessage;
import com.tibco.neo.localized.MessageBundle;

public class Messages extends MessageBundle {

	public static final String BUNDLE_NAME = Messages.class.getPackage().getName() + ".messages"; // $NON-NLS-1$

	public static BundleMessage COPYBOOK_REF_ISSUE;
	
	public static BundleMessage INVALID_ENUM;

	
	static {
		MessageBundle.initializeMessages(Messages.class);
	}

	private Messages() {
	}
	
}
