// Stand-in for the XML Schema component API of the process engine's XML data model (not available):
// a sequence, choice or all group.
package org.genxdm.xs.components;

import java.util.List;

public interface ModelGroup extends ParticleTerm {

	enum SmCompositor {
		Sequence, Choice, All
	}

	SmCompositor getCompositor();

	List<SchemaParticle> getParticles();
}
