// Stand-in for the maker's schema model (not available): an attribute in a foreign namespace on a
// schema component.
package com.tibco.xml.schema.build;

public interface MutableMetaForeignAttribute {

	String getNamespace();
}
