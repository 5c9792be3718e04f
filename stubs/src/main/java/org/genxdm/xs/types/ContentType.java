// Stand-in for the XML Schema component API of the process engine's XML data model (not available):
// the content of a complex type.
package org.genxdm.xs.types;

import org.genxdm.xs.constraints.ModelGroupUse;

public interface ContentType {

	/** The model group of element content, or null for empty or simple content. */
	ModelGroupUse getContentModel();
}
