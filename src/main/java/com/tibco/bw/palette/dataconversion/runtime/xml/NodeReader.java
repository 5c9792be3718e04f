/*
 * Walks an existing node tree in step with a SchemaTraverser pass over its schema. Each schema
 * element is matched by qualified name against the node expected next. Subclasses receive each
 * simple element's node through setScalarNode and pick choice branches through choose. initNode
 * must be called before each traversal.
 */
package com.tibco.bw.palette.dataconversion.runtime.xml;

import com.tibco.bw.palette.dataconversion.runtime.utils.SchemaUtils;

import java.util.Stack;

import javax.xml.namespace.QName;

import org.genxdm.Model;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.ModelGroup;
import org.genxdm.xs.types.SimpleType;

/*
 * Implements model-independent reading of nodes based on a 
 * schema.
 */
public abstract class NodeReader<N,E extends Throwable> implements ElementVisitor<E>
{
	/**
	 * Holds one entry per open matched complex level: the node that the next schema element there
	 * must match. A null entry means no node is left at that level.
	 */
	private final Stack<N> stack = new Stack<N>();
	/**
	 * Greater than zero while inside a schema element that had no matching node. It counts the
	 * nesting depth inside that element.
	 */
	private int skipDepth;
	protected final Model<N> model;
	private N rootNode;

	public NodeReader(Model<N> model)
	{
		this.model = model;
	}
	
	public void initNode(N node)
	{
	    rootNode = node;
		stack.clear();
		stack.push(rootNode);
		skipDepth = 0;
	}
	
	protected abstract void setScalarNode(N node, ElementDefinition element) throws E;
	
	protected abstract int choose(ModelGroup model, N parent) throws E;
	
	private boolean matchesName(ElementDefinition element, N node)
	{
		String namespace = model.getNamespaceURI(node);
		String name = model.getLocalName(node);
		QName qname = new QName(namespace, name);
		return element.getName().equals(qname);
	}
	
	public boolean startElement(ElementDefinition element, ModelGroup model,
            int position, int loops) throws E
    {
		N child;
		// Inside a skipped subtree, descendants are skipped too, and simple ones get a null node.
		if (skipDepth > 0)
		{
			skipDepth++;
			child = null;
		}
		else
		{
			child = stack.peek();
			if (child != null)
				child = matchesName(element, child) ? child : null;
			// A name mismatch leaves the expected node in place, so a missing optional element
			// does not use it up.
			if (child == null)
				skipDepth = 1;
		}
		// Called even when child is null, so the subclass also learns about simple elements that
		// are absent.
		if(element.getType() instanceof SimpleType)
			setScalarNode(child, element);
		
		// complex nodes have children, simple ones have text()
		if (child != null && SchemaUtils.isOfComplexType(element))
		{
			// Descends one level; pushes null when the complex node has no child elements.
			child = this.model.getFirstChildElement(child); 
			stack.push(child);
		}
        return true;
    }
	
	public boolean endElement(ElementDefinition element, ModelGroup model,
            int position, int loops)
    {
		// Going from 1 to 0 ends the skipped element without moving to the next sibling. With
		// schema a, b, c and nodes a, c, the element b fails to match c, and c then matches c.
		if (skipDepth > 0)
		{
			skipDepth--;
			
			return true;
		}
		if (SchemaUtils.isOfComplexType(element))
			stack.pop();
		// The element just closed matched the top node, so the top moves on to the next sibling
		// element, or to null.
		if (!stack.isEmpty())
		{
			N child = stack.peek();
			child = this.model.getNextSiblingElement(child);
			stack.set(stack.size() -1, child);
		}
		return true;
    }

	@Override
	public int choose(ModelGroup model) throws E
	{
		// While skipping, the subclass gets a null parent, because no node corresponds.
		return choose(model, skipDepth > 0 ? null : stack.peek());
	}

	@Override
	public void aborted(Object tidyUpNode)
	{
		// nothing to do by default
	}
}
