package com.tibco.bw.palette.dataconversion.runtime.activities;

import com.tibco.bw.palette.dataconversion.model.dataconversion.ActivityBase;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.EnumMember;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.EnumMemberNotFoundException;
import com.tibco.bw.palette.dataconversion.model.dataconversion.enums.specifics.Delimiter;
import com.tibco.bw.palette.dataconversion.runtime.exceptions.internal.InitException;
import com.tibco.bw.palette.dataconversion.runtime.exceptions.internal.InternalException;
import com.tibco.bw.palette.dataconversion.runtime.resources.Messages;
import com.tibco.bw.palette.dataconversion.runtime.utils.RuntimeUtils;
import com.tibco.bw.palette.dataconversion.runtime.utils.SchemaUtils;
import com.tibco.bw.runtime.ActivityContext;
import com.tibco.bw.runtime.ActivityFault;
import com.tibco.bw.runtime.ProcessContext;
import com.tibco.bw.sharedresource.copybook.model.copybook.CopybookType;
import com.tibco.copybook.util.Encoding;

import java.util.List;

import javax.xml.namespace.QName;

import org.genxdm.ProcessingContext;
import org.genxdm.exceptions.AtomCastException;
import org.genxdm.io.FragmentBuilder;
import org.genxdm.mutable.MutableContext;
import org.genxdm.mutable.MutableModel;
import org.genxdm.mutable.NodeFactory;
import org.genxdm.typed.TypedContext;
import org.genxdm.typed.TypedModel;
import org.genxdm.typed.types.AtomBridge;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.SchemaComponent;
import org.genxdm.xs.types.Type;

/**
 * Contains common processing for both parse and render activities
 */
abstract public class AbstractActivityBody<N, A>
{
    /**
     * Set once by the constructor; every per-call field below is filled from it at the start of
     * execute().
     */
    protected final ActivityContext<N> activityContext;

    private final ActivityBase activityBase;

    /**
     * Abstract method to get the copybook element
     * @return the copybook element definition
     */
    protected abstract ElementDefinition getCopybookElement();

    /**
     * Custom exception handling
     * @param e is the exception thrown
     * @return the ActivityFault that adheres to BW Fault Handler
     */
    protected abstract ActivityFault createActivityException(InternalException e);

    /**
     * Abstract method for processing
     * @param p0 Input node of the activity
     * @param p1 Output node of the activity
     * @param processContext the process context
     */
    protected abstract void doExecute(N p0, N p1, ProcessContext<N> processContext) throws InternalException;

    /**
     * Stores the context and configuration used for processing
     * @param activityContext is the execution context
     * @param activityBase is the activity base
     */
    AbstractActivityBody(ActivityContext<N> activityContext, ActivityBase activityBase) {
        this.activityContext = activityContext;
        this.activityBase = activityBase;
    }

    /**
     * Core execution body method that is invoked by the activity for processing
     * @param input is the input node
     * @param processContext is the process context
     * @return the output node
     * @throws ActivityFault is thrown to adhere the BW Engine convention for faults
     */
    public N execute(final N input, ProcessContext<N> processContext) throws ActivityFault {
        // Every field derived from the schema and context is reassigned here on each call, so a
        // subclass may read them only from doExecute() or helpers it calls, never from its
        // constructor.
        try {
            copybookElement = getCopybookElement();
            copybookNs = copybookElement.getTargetNamespace();

            pcx = activityContext.getXMLProcessingContext();
            MutableContext mutableContext = pcx.getMutableContext();
            model = mutableContext.getModel();
            factory = mutableContext.getNodeFactory();
            Type type = copybookElement.getType();
            // The copybookType foreign attribute is looked up in the type's own target namespace;
            // resolveEncoding() passes it on to Encoding.checkEncoding.
            copybookType = type.getForeignAttributeValue(new QName(type.getTargetNamespace(), "copybookType"));

            TypedContext typedContext = pcx.getTypedContext(null);
            typedModel = typedContext.getModel();
            atomBridge = typedContext.getAtomBridge();

            outputNs = activityContext.getActivityOutputType().getTargetNamespace();

            // The encoding is resolved before the delimiter and the output, so a bad character set
            // fails as an InitException before any output node is built.
            encoding = resolveEncoding(input, activityBase.getEncoding(), "forceCharacterSet");
            // This compares COBOL's name with itself, so it is always true and the DISPLAY-1
            // encoding is always resolved.
            if (CopybookType.COBOL.getName().equals(CopybookType.COBOL.getName()))
                displ1Encoding = resolveEncoding(input, activityBase.getEncodingDisp1(), "forceCharacterSetDisp1");
            else
                displ1Encoding = null;

            // Get the record delimiter
            readDelimiter(input, activityBase);

            // Create our output node.  This is the contents of a process variable.
            N output = createOutput();

            // And call the implementation of parse and render and assign output variable
            doExecute(input, output, processContext);

            return output;
        }
        catch (InternalException e) {
            // Only InternalException is turned into an ActivityFault; RuntimeExceptions, such as
            // those wrapping AtomCastException, pass through unchanged.
            throw createActivityException(e);
        }
    }

    /**
     * A recordDelimiter child of the input, if present, overrides the configured delimiter and is
     * read as base64 binary, taken as raw bytes; an empty value yields an empty delimiter.
     */
    private void readDelimiter(N input, ActivityBase activityBase) throws InternalException {
        try {
            // A null input counts the same as a missing recordDelimiter child.
            N delimNode = input == null ? null : model.getFirstChildElementByName(input, null, "recordDelimiter");
            if (delimNode == null) {
                // No dynamic value for this, use the one on the respective part of activity UI
                final EnumMember delim = Delimiter.instance.findOrThrow(activityBase.getDelimiter());
                if (delim == Delimiter.NONE) {
                    this.delimiter = RuntimeUtils.EMPTY_BYTES;
                }
                else if (delim == Delimiter.NEW_LINE) {
                    this.delimiter = RuntimeUtils.DELIMITER_LF;
                }
                else if (delim == Delimiter.CARRIAGE_RETURN) {
                    this.delimiter = RuntimeUtils.DELIMITER_CR;
                }
                else {
                    // Any member other than NONE, NEW_LINE and CARRIAGE_RETURN falls through to CR
                    // LF.
                    this.delimiter = RuntimeUtils.DELIMITER_CR_LF;
                }
            }
            else {
                A atom = null;
                try {
                    atom = atomBridge.unwrapAtom(typedModel.getValue(delimNode));
                }
                catch (AtomCastException e) {
                    throw new RuntimeException(e);
                }
                this.delimiter = atomBridge.getBase64Binary(atom);
            }
        }
        catch (EnumMemberNotFoundException e) {
            // An unknown configured delimiter name is reported as an InitException, which fault
            // creation treats as a configuration error.
            throw new InitException(Messages.INVALID_PARAMETER, e.getMessage());
        }
    }

    /**
     * The input child named by encodingNvp wins over the configured encoding unless it is missing
     * or empty; e.g. an empty forceCharacterSet keeps the configured value.
     */
    private Encoding resolveEncoding(N input, String encoding, String encodingNvp) throws InitException {
        String forceCharacterSetString = encoding;
        String forceCharacterSet = getStringChildValue(input, encodingNvp);
        if (forceCharacterSet != null && !forceCharacterSet.isEmpty())
            forceCharacterSetString = forceCharacterSet;

        Encoding encodings = Encoding.create(forceCharacterSetString);

        // A non-null result is an error message, which causes the encoding to be rejected.
        String error = Encoding.checkEncoding(forceCharacterSetString, encodings, copybookType, null);
        if (error != null) {
            throw new InitException(Messages.INVALID_ENCODING, error);
        }
        return encodings;
    }

    /**
     * Builds a standalone document holding one empty Output element in outputNs, with the prefix
     * asp, and returns that element rather than the document.
     */
    private N createOutput() {
        FragmentBuilder<N> fb = pcx.newFragmentBuilder();
        fb.startDocument(null, "xml");
        try {
            fb.startElement(outputNs, "Output", "asp");
            fb.endElement();
        }
        finally {
            // endDocument runs even if the element calls throw, so the builder is never left with
            // an open document.
            fb.endDocument();
        }
        List<N> nodes = fb.getNodes();
        // The builder holds exactly the one document just started, so index 0 is it.
        N docNode = nodes.get(0);

        // Return the Output element used as the top for our process variable
        N output = model.getFirstChild(docNode);

        // Map the dcp prefix to the copybook namespace.  This is so we can use structured XPath and XSLT to access the output
        model.insertNamespace(output, "dcp", copybookNs);

        return output;
    }

    /**
     * Returns -1 when the parent is null or has no such child, so callers can tell absent from
     * given; a present value is returned as is, not checked to be positive.
     */
    protected int getPositiveIntChildValue(N parent, String elemName) {
        N recordDelimiterNode = parent == null ? null : model.getFirstChildElementByName(parent, null, elemName);
        if (recordDelimiterNode == null)
            return -1;
        A atom = null;
        try {
            atom = atomBridge.unwrapAtom(typedModel.getValue(recordDelimiterNode));
        }
        catch (AtomCastException e) {
            throw new RuntimeException(e);
        }
        return atomBridge.getInt(atom);
    }

    /**
     * Returns null both for a null parent and for a missing child; an empty element yields its
     * decoded bytes instead.
     */
    protected byte[] getBase64ChildValue(N parent, String elemName) {
        if (parent == null)
            return null;

        N recordDelimiterNode = model.getFirstChildElementByName(parent, null, elemName);
        if (recordDelimiterNode == null)
            return null;
        A atom = null;
        try {
            atom = atomBridge.unwrapAtom(typedModel.getValue(recordDelimiterNode));
        }
        catch (AtomCastException e) {
            throw new RuntimeException(e);
        }
        return atomBridge.getBase64Binary(atom);
    }

    protected String getStringChildValue(N parent, String elemName) {
        return getStringChildValue(parent, elemName, null);
    }

    /**
     * def is returned only when the child is absent; a present but empty child yields the empty
     * string.
     */
    protected String getStringChildValue(N parent, String elemName, String def) {
        N node = parent == null ? null : model.getFirstChildElementByName(parent, null, elemName);
        return node == null ? def : model.getStringValue(node);
    }

    /**
     * Foreign attributes on copybook schema components are always resolved in the copybook
     * namespace.
     */
    protected int getForeignAttrPositiveInt(SchemaComponent component, String foreignAttrName) {
        return SchemaUtils.getForeignAttrPositiveInt(component, foreignAttrName, copybookNs);
    }

    protected String getForeignAttribute(SchemaComponent component, String foreignAttrName) {
        return SchemaUtils.getForeignAttribute(component, foreignAttrName, copybookNs);
    }

    protected boolean getForeignAttrBool(SchemaComponent component, String foreignAttrName) {
        return SchemaUtils.getForeignAttrBool(component, foreignAttrName, copybookNs);
    }

    /**
     * The copybook element definition
     */
    protected ElementDefinition copybookElement;

    /**
     * The copybook namespace
     */
    protected String copybookNs;
    /**
     * The mutable model
     */
    protected MutableModel<N> model;
    /**
     * The element factory
     */
    protected NodeFactory<N> factory;

    /**
     * The copybook type
     */
    protected String copybookType;

    /**
     * The encoding to use
     */
    protected Encoding encoding;

    /**
     * The DISPLAY character encoding to use
     */
    protected Encoding displ1Encoding;

    /**
     * The delimiter
     */
    protected byte[] delimiter;

    /**
     * Processing context
     */
    protected ProcessingContext<N> pcx;

    /**
     * The model
     */
    protected TypedModel<N, A> typedModel;

    /**
     * The atom bridge
     */
    protected AtomBridge<A> atomBridge;

    /**
     * The Output element is created in this namespace, taken from the activity output type.
     */
    protected String outputNs;

}
