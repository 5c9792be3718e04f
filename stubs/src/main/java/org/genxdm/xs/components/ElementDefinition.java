// Stand-in for the XML Schema component API of the process engine's XML data model (not available):
// an element declaration.
package org.genxdm.xs.components;

import javax.xml.namespace.QName;

import org.genxdm.xs.constraints.ValueConstraint;
import org.genxdm.xs.types.Type;

public interface ElementDefinition extends SchemaComponent, ParticleTerm {

	Type getType();

	QName getName();

	/** The default or fixed value, or null. */
	ValueConstraint getValueConstraint();
}
