/*
 * Searches the content of a schema element, during a SchemaTraverser walk, for the first direct
 * child element whose local name equals a given string. It records that element and stops the walk
 * when it finds a match.
 */
package com.tibco.bw.palette.dataconversion.runtime.xml;

import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.ModelGroup;

public class ChildLocalNameFinder extends DefaultVisitor
{
    private String childLocalName;
    private int depth;
    private ElementDefinition found;

    public ChildLocalNameFinder()
    {
        // nothing to set up
    }

    public ChildLocalNameFinder(String nameToFind)
    {
        init(nameToFind);
    }

    @Override
    public boolean startElement(ElementDefinition element, ModelGroup model,
            int position, int loops)
    {
        // depth counts the elements that are open. The root, which is visited first, is skipped.
        // An element seen at depth 2 is a direct child of the root, however many model groups lie
        // between them.
        if (depth++ == 0)
            return true;
        if (depth == 2)
        {
            if (element.getLocalName().equals(childLocalName))
            {
                // Returning false makes the traverser call aborted and unwind the walk. endElement
                // is then never called for the match, so depth stays raised until init runs.
                found = element;
                // stop
                return false;
            }
        }
        return true;
    }

  
    @Override
    public boolean endElement(ElementDefinition element, ModelGroup model,
            int position, int loops)
    {
        depth--;
        return true;
    }
    
    /**
     * Call this before each reuse of the finder. getFound returns null if no child matched.
     */
    public void init(String name)
    {
        found = null;
        childLocalName = name;
        depth = 0;
    }

    public ElementDefinition getFound()
    {
        return found;
    }
}
