// Stand-in for the design studio's references-provider extension (not available): tells which
// elements of a working copy refer to which target.
package com.tibco.amf.tools.composite.resources.refs;

import java.beans.PropertyChangeEvent;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;

import com.tibco.xpd.resources.WorkingCopy;

public interface ReferencesProvider {

	String getTargetIdentifier(EObject target);

	Set<ElementReference> getReferences(WorkingCopy workingCopy);

	boolean isAffectingEvent(PropertyChangeEvent event);

	EObject resolveTargetIdentifier(String targetIdentifier, EObject sourceElement);
}
