// Stand-in for the maker's schema model (not available): the type of an element.
package com.tibco.xml.schema;

public interface SmType {

	/** The model group of a complex type's content; null for a simple type or simple content. */
	SmModelGroup getContentModel();
}
