// Stand-in for the XML Schema component API of the process engine's XML data model (not available):
// the content model of a complex type.
package org.genxdm.xs.constraints;

import org.genxdm.xs.components.ModelGroup;

public interface ModelGroupUse {

	ModelGroup getTerm();
}
