package com.tibco.bw.sharedresource.dataconversion.design.utils;

import com.tibco.bw.sharedresource.dataconversion.design.resources.Messages;

/**
 * Thrown by {@link SchemaTraverser} when an element contains itself, directly or through other
 * elements or types; the message names the element and is shown to the user.
 */
public class CircularSchemaElementException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * The element name is the only argument of the message key, so it is the only detail the user
     * sees.
     */
    public CircularSchemaElementException(String elementName)
    {
        super(Messages.getLocalMessage("converterErrorCircularReferenceInElement", elementName));
    }
}
