// Stand-in for the migration tool's helpers (the tool is not available): the description of a
// migrated shared resource, and the writing of a migrated resource.
package com.tibco.bw.migration.util;

import com.tibco.amf.model.sharedresource.jndi.NamedResource;
import com.tibco.xml.datamodel.XiNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.Iterator;

import org.eclipse.emf.ecore.resource.Resource;

public class MigrationUtils {

	/** Takes the first non-empty "description" element of the previous-version resource, depth-first. */
	public static void migrateSharedResourceDescription(NamedResource namedResource, XiNode bw5Xml) {
		String description = findDescription(bw5Xml);
		if (description != null) {
			namedResource.setDescription(description);
		}
	}

	private static String findDescription(XiNode node) {
		if (node.getName() != null && "description".equals(node.getName().getLocalName())
				&& !node.getStringValue().trim().isEmpty()) {
			return node.getStringValue().trim();
		}
		for (Iterator<XiNode> i = node.getChildren(); i.hasNext();) {
			String found = findDescription(i.next());
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Saves the resource to its URI. */
	public static void write(Resource resource) {
		try {
			resource.save(Collections.emptyMap());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
