// Stand-in for the maker's schema model (not available): what a particle of a content model holds,
// an element or a model group.
package com.tibco.xml.schema;

import java.util.Iterator;

public interface SmParticleTerm {

	/** 1 for an element declaration. */
	int getComponentType();

	/** The attributes of the declaration in other namespaces than XML Schema's (MutableMetaForeignAttribute). */
	Iterator<?> getMetaForeignAttributes();

	String getName();
}
