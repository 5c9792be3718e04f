// Stand-in for the maker's schema model (not available): one particle of a model group.
package com.tibco.xml.schema;

public interface SmParticle {

	SmParticleTerm getTerm();
}
