// Stand-in for the XML Schema component API of the process engine's XML data model (not available):
// a named schema component with the foreign (non-schema namespace) attributes written on it.
package org.genxdm.xs.components;

import javax.xml.namespace.QName;

public interface SchemaComponent {

	/** The value of the attribute of that name, or null when absent. */
	String getForeignAttributeValue(QName name);

	String getLocalName();

	/** The empty string for no namespace. */
	String getTargetNamespace();
}
