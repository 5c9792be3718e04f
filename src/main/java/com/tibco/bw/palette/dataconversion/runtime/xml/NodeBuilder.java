package com.tibco.bw.palette.dataconversion.runtime.xml;

import org.genxdm.ProcessingContext;
import org.genxdm.mutable.MutableContext;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.ModelGroup;
import org.genxdm.xs.types.ComplexType;
import org.genxdm.xs.types.SimpleType;
import org.genxdm.xs.types.Type;

/*
    This is a model-independent tree visitor that can be used to create a tree
    of data nodes based on an xsd.
 */
public abstract class NodeBuilder<N, E extends Throwable> implements
        ElementVisitor<E>
{
    /**
     * ADD appends the value as a leaf, IGNORE skips the element, STOP aborts the traversal.
     */
    public enum ValueAction
    {
        ADD, IGNORE, STOP;
    }

    /*
     * Used by the caller to tell the visitor how to react on the value. The
     * default is adding it.
     */
    public static class ValueInfo<N>
    {
        private ValueAction action = ValueAction.ADD;

        private N value;

        public void setValue(N object)
        {
            value = object;
        }

        public N getValue()
        {
            return value;
        }

        public ValueAction getAction()
        {
            return action;
        }

        public void setAction(ValueAction action)
        {
            this.action = action;
        }

        public void reset()
        {
            value = null;
            action = ValueAction.ADD;
        }
    }

    protected final MutableModel<N> model;

    protected final NodeFactory<N> factory;

    private N current;

    private N root;

    /**
     * When false, complex elements left without child elements are removed when they end or on
     * abort.
     */
    private final boolean keepEmptyElements;

    /**
     * Never reset, so cleanup on abort runs at most once per builder instance.
     */
    private boolean abortHandled = false;

    public NodeBuilder(ProcessingContext<N> context, boolean keepEmptyNodes)
    {
        keepEmptyElements = keepEmptyNodes;
        MutableContext<N> mc = context.getMutableContext();
        model = mc.getModel();
        factory = mc.getNodeFactory();
        reset();
    }

    /**
     * This method is called for every element with simple type during model
     * traversal.
     * 
     * @param element
     * @return the value that should be added at this position
     * 
     * @throws E
     */
    protected abstract ValueInfo<N> getValue(ElementDefinition element)
            throws E;

    public boolean startElement(ElementDefinition element, ModelGroup model,
            int position, int loops) throws E
    {
        Type type = element.getType();
        String namespace = element.getTargetNamespace();
        String name = element.getLocalName();
        // Simple-typed elements become leaves under current; complex ones become the new current.
        if (type instanceof SimpleType)
        { // add leaf node
            // getValue is called once per occurrence; a null value is passed to appendChild as is.
            ValueInfo<N> valueInfo = getValue(element);
            switch (valueInfo.getAction())
            {
            case IGNORE:
                return true;
            case STOP:
                return false;
            case ADD:
            default:
                // The leaf is built before being attached, so an element is never appended without
                // its value.
                N add = factory.createElement(namespace, name, "");
                this.model.appendChild(add, valueInfo.getValue());
                this.model.appendChild(current, add);
            }
        }
        else
        { // start tree branch
            N parent = factory.createElement(namespace, name, "");
            // The first complex element seen becomes the root; later ones hang below current.
            if (root == null)
                root = parent;
            if (current != null)
                this.model.appendChild(current, parent);
            current = parent;
        }
        return true;
    }

    private boolean hasChildElements(N parent)
    {
        Iterable<N> iterable = model.getChildElements(parent);
        return iterable.iterator().hasNext();
    }

    /**
     * The root has no parent to delete it from, so only the reference is cleared.
     */
    private void remove(N node)
    {
        if (node == root)
            root = null;
        else
            model.delete(node);
    }

    public boolean endElement(ElementDefinition element, ModelGroup model,
            int position, int loops)
    {
        if (element.getType() instanceof ComplexType)
        {
            // drop the finished element if it stayed empty and empty elements are not kept
            boolean remove = false;
            if (!keepEmptyElements)
                remove = !hasChildElements(current);
            // The parent is read before deleting, because a deleted node may no longer report its
            // parent.
            N cur = remove ? current : null;
            current = this.model.getParent(current);
            if (cur != null)
                remove(cur);
        }
        return true;
    }

    public N getRoot()
    {
        return root;
    }

    /**
     * Leaves abortHandled untouched.
     */
    public void reset()
    {
        current = null;
        root = null;
    }

    @Override
    public void aborted(Object tidyUpNode)
    {
        if (!keepEmptyElements && !abortHandled)
        {
            /*
             * Remove higher level nodes if they are not re-used (a populated
             * sibling sequence has been seen)
             */
            N lastGood = current;
            // Walks up from current and removes empty ancestors until one with child elements is
            // found, so branches that already hold data survive.
            while (lastGood != null)
            {
                N next = lastGood;
                // Parent is taken before remove deletes the node.
                lastGood = this.model.getParent(lastGood);
                if (hasChildElements(next))
                    break;
                remove(next);
            }
            abortHandled = true;
        }
    }
}
