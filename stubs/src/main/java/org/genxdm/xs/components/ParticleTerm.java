// Stand-in for the XML Schema component API of the process engine's XML data model (not available):
// what a particle holds: an element or a model group.
package org.genxdm.xs.components;

public interface ParticleTerm {
}
