// Stand-in for the XML Schema component API of the process engine's XML data model (not available):
// a simple or complex type definition.
package org.genxdm.xs.types;

import org.genxdm.xs.components.SchemaComponent;

public interface Type extends SchemaComponent {
}
