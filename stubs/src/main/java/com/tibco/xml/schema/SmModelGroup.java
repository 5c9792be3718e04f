// Stand-in for the maker's schema model (not available): a sequence, choice or all group.
package com.tibco.xml.schema;

import java.util.Iterator;

public interface SmModelGroup extends SmParticleTerm {

	Iterator<SmParticle> getParticles();
}
