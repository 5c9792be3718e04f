// Stand-in for the design studio's base class of an activity palette's bundled schema (not
// available): reads the schema the subclass supplies as a stream.
package com.tibco.bw.design.api;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDResourceImpl;

public abstract class BWExtensionActivitySchema {

	protected abstract InputStream getSchemaAsInputStream();

	/**
	 * The schema read from getSchemaAsInputStream(); null if there is none or it cannot be read.
	 */
	protected XSDSchema loadSchema() {
		try (InputStream in = getSchemaAsInputStream()) {
			if (in == null) {
				return null;
			}
			XSDResourceImpl resource = new XSDResourceImpl(URI.createURI(getClass().getName() + ".xsd"));
			new ResourceSetImpl().getResources().add(resource);
			resource.load(in, null);
			return resource.getContents().isEmpty() ? null : (XSDSchema) resource.getContents().get(0);
		} catch (IOException e) {
			return null;
		}
	}
}
