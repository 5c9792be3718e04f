// Stand-in for the design studio's schema-cache marker (not available): remembers which schemas
// were generated (and so are not to be edited or re-read from a file).
package com.tibco.bw.design.field.utils;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.xsd.XSDSchema;

public class XSDSchemaCacheHelper {

	public static final XSDSchemaCacheHelper INSTANCE = new XSDSchemaCacheHelper();

	private final Map<XSDSchema, Boolean> generated = Collections.synchronizedMap(new WeakHashMap<XSDSchema, Boolean>());

	public void setGenerated(XSDSchema schema, boolean value) {
		if (value) {
			generated.put(schema, Boolean.TRUE);
		} else {
			generated.remove(schema);
		}
	}
}
