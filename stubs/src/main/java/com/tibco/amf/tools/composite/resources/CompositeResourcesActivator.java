// Stand-in for the design studio's composite-resources plug-in (not available): the holder of the
// find-references service.
package com.tibco.amf.tools.composite.resources;

import com.tibco.amf.tools.composite.resources.refs.ReferencesService;

public class CompositeResourcesActivator {

	private static final CompositeResourcesActivator INSTANCE = new CompositeResourcesActivator();

	private final ReferencesService referencesService = new ReferencesService();

	public static CompositeResourcesActivator getDefault() {
		return INSTANCE;
	}

	public ReferencesService getFindReferencesService() {
		return referencesService;
	}
}
