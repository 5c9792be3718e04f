// Stand-in for the design studio's property-type names (not available): the XML Schema built-in
// types a module property may have.
package com.tibco.bw.design.util;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

public class PropertyTypeQnameConstants {

	public static final QName BOOLEAN_PRIMITIVE = new QName(XMLConstants.W3C_XML_SCHEMA_NS_URI, "boolean");

	public static final QName STRING_PRIMITIVE = new QName(XMLConstants.W3C_XML_SCHEMA_NS_URI, "string");
}
