// Stand-in for the XML data-model API the process engine hands to activities (not available):
// a lexical value that is not valid for the type it is read as.
package org.genxdm.exceptions;

public class AtomCastException extends Exception {

	private static final long serialVersionUID = 1L;

	public AtomCastException(String lexicalValue, String typeName, Throwable cause) {
		super("Cannot read \"" + lexicalValue + "\" as " + typeName, cause);
	}
}
