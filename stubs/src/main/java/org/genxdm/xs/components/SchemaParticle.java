// Stand-in for the XML Schema component API of the process engine's XML data model (not available):
// a term with its occurrence bounds.
package org.genxdm.xs.components;

public interface SchemaParticle {

	ParticleTerm getTerm();

	boolean isMaxOccursUnbounded();

	int getMaxOccurs();
}
