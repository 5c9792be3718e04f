/*
 * Parses PL/1 DECLARE statements into a tree of data definitions, with top-level definitions keyed
 * by upper-cased name. doParse walks the source line by line and splits each DECLARE into groups
 * whose names share one attribute table. Each name then goes to declare, which climbs from the
 * current definition to a suitable ancestor, adds array dimension nodes and then the item itself.
 * The field current holds the last added definition and links successive declarations into a
 * hierarchy, so declarations must be handled in source order. After a run with no errors, every
 * top-level definition is post-processed and completed.
 */
package com.tibco.copybook.parser.pl1;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.CancelException;
import com.tibco.copybook.parser.CopybookParserBase;
import com.tibco.copybook.parser.DataDefinitionBase;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.attributes.Attribute;
import com.tibco.copybook.parser.pl1.attributes.AttributeFactory;
import com.tibco.copybook.parser.pl1.attributes.DimensionAttribute;
import com.tibco.copybook.parser.pl1.data.ArrayDimensionNode;
import com.tibco.copybook.parser.pl1.data.ArtificialRoot;
import com.tibco.copybook.parser.pl1.data.DataDefinitionFactory;
import com.tibco.copybook.parser.pl1.data.Dimension;
import com.tibco.copybook.parser.pl1.data.Pl1DataDefinition;
import com.tibco.copybook.parser.pl1.data.Union;
import com.tibco.copybook.parser.pl1.syntax.SyntaxElement;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Parses a PL/1 copybook.
 */
public class Pl1Parser extends CopybookParserBase {
    /**
     * Name given to every array dimension node after the first and to the element definition
     * beneath them; only the first dimension node carries the declared name.
     */
    private static final String ITEM = "Item";

    /**
     * Last definition added, under which or under whose ancestors new definitions are attached;
     * reset to null for each DECLARE so its first item starts at the top level.
     */
    private Pl1DataDefinition current;

    private Hashtable<SyntaxElement, Attribute> attributes;
    /**
     * Parallel lists filled by readDeclareGroup: entry i of names, repeatCounts, dimAttributes and
     * lineNumbers describes the same declared name.
     */
    private Vector<String> names = new Vector<String>();
    private Vector<Integer> repeatCounts = new Vector<Integer>();
    private Vector<DimensionAttribute> dimAttributes = new Vector<DimensionAttribute>();
    private Vector<Integer> lineNumbers = new Vector<Integer>();

    private SyntaxReader reader;
    /**
     * Sequence number handed to each definition in creation order by initDefinition; reset at the
     * start of doParse.
     */
    private int seqNumber;
    /**
     * Counter handed out to the first member created under a Union, one per such member.
     */
    private int redefGroupCount;
    private String forValue;

    public Pl1Parser(String copybook, boolean fixedFormat, String forValue) {
        // A null copybook is parsed as empty text.
        reader = new SyntaxReader(copybook == null ? "" : copybook);
        reader.setFixedFormat(fixedFormat);
        this.forValue = forValue;
    }

    public boolean doParse() throws CancelException {
        seqNumber = 0;
        redefGroupCount = 0;

        // The reader stores problems straight into the parser's error and warning lists, whose
        // size decides the result and whether post-processing runs.
        reader.setErrorStore(errors);
        reader.setWarningStore(warnings);

        while (!reader.isEnd()) {
            checkCancel();
            try {
                Vector<?> v = reader.readSyntaxElement(SyntaxElement.DECLARE);
                // Text that does not start a DECLARE is skipped, and the reader moves on once the
                // line end is reached.
                if (v == null) {
                    reader.skipGenericTokens(true);
                    if (reader.isLineEnd()) {
                        reader.nextLine();
                    }
                    continue;
                }
                current = null;
                while (!reader.isLineOrCopybookEnd()) {
                    // A group whose attributes cannot be read declares none of its names, and
                    // reading goes on with the rest of the line.
                    if (!readDeclareGroup()) {
                        continue;
                    }
                    // All names in one group get the same attributes, each in its own copy of the table
                    // (declare takes the dimension out of it), while repeat count, dimension and line
                    // are kept per name.
                    for (int i = 0; i < names.size(); i++) {
                        int lineNumber = lineNumbers.get(i).intValue();
                        declare(names.get(i), repeatCounts.get(i).intValue(), new Hashtable<SyntaxElement, Attribute>(attributes), dimAttributes.get(i), lineNumber);
                    }
                }
                reader.nextLine();
            } catch (ParsingError e) {
                // On a parsing error the reader skips generic tokens and the outer loop resumes;
                // an error raised while skipping is ignored, so one bad declaration does not end
                // the parse.
                try {
                    reader.skipGenericTokens(true);
                } catch (ParsingError e1) {
                }
            }
        }
        // Completion runs only when no errors were recorded, so it never works on a partly built
        // tree.
        if (errors.size() == 0) {
            postProcessAll(cancelListener);
        }
        return errors.size() == 0 ? true : false;
    }

    /**
     * Reads one declare group into the parallel lists and the shared attribute table, and returns
     * false when the attributes could not be read. The token tree is navigated by paths such as
     * occ.0.part.2. The name list comes from part 0 of the group, or from part 2 when part 0 is
     * absent. Each entry supplies an optional repeat count, which defaults to 1, and a name with
     * optional dimensions.
     */
    private boolean readDeclareGroup() throws ParsingError {
        names.clear();
        repeatCounts.clear();
        dimAttributes.clear();
        lineNumbers.clear();

        Vector<Object[]> declareGroup = reader.readSyntaxElement(SyntaxElement.DECLARE_GROUP);
        if (declareGroup == null) {
            reader.signalUnexpectedToken(null, null);
        }

        Vector<Object[]> names = SyntaxElement.getTokenRedirected(declareGroup, "occ.0.part.0");
        Vector<Object[]> more = SyntaxElement.getTokenRedirected(declareGroup, "occ.0.part.2");
        Vector<Object[]> decls = names == null ? more : names;

        // The names are joined for the attribute reader; for names A and B the string is "A, B".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < decls.size(); i++) {
            String repeatCountS = SyntaxElement.getString(decls, "occ." + i + ".part.0");
            Vector<Object[]> dd = SyntaxElement.getTokenRedirected(decls, "occ." + i + ".part.1");

            String name = SyntaxElement.getString(dd, "occ.0.part.0");
            Vector<Object[]> dims = SyntaxElement.getTokenRedirected(dd, "occ.0.part.2");

            int repeatCount;
            if (repeatCountS == null) {
                repeatCount = 1;
            } else {
                repeatCount = new Integer(repeatCountS).intValue();
            }
            DimensionAttribute dim = dims == null ? null
                : new DimensionAttribute(SyntaxElement.DIMENSION, dims, reader, name);

            this.repeatCounts.add(new Integer(repeatCount));
            this.dimAttributes.add(dim);
            this.names.add(name);
            // The line number is read after the whole group has been read, from the reader's
            // current physical line.
            lineNumbers.add(Integer.valueOf(reader.getPhysicalLineNum()));

            sb.append(name);
            if (i < decls.size() - 1) {
                sb.append(", ");
            }
        }

        attributes = AttributeFactory.readAttributes(reader, sb.toString());
        if (attributes == null) {
            return false;
        }

        return true;
    }

    /**
     * Gives a definition its sequence number, the name used in messages and its source line, then
     * has it process its attributes. Dimension nodes go through here too, so they also report the
     * declared name.
     */
    private void initDefinition(Pl1DataDefinition def, String declaredName, int lineNum) throws ParsingError {
        def.setSeqNumber(seqNumber++);
        def.setReportableName(declaredName);
        def.setSourceLocation(lineNum);
        def.processAttributes(reader);
    }

    /**
     * Check for conflicts between parent's dimension and dimension specified
     * for the current definition and remove it from the current attributes.
     * 
     * @param declare
     *            data definition name
     * @param attributes
     *            current data definition attributes
     * @param inherited
     *            dimension inherited from parent or null if none.
     * @return <code>DimensionAttribute</code> current or inherited dimension.
     * @throws ParsingError
     */
    private DimensionAttribute takeDimension(String declare, Hashtable<SyntaxElement, Attribute> attributes,
            DimensionAttribute inherited)
        throws ParsingError {

        Attribute a = attributes.get(SyntaxElement.DIMENSION);
        // A dimension that is both inherited and present in the attributes is reported, and the
        // one from the attributes takes precedence.
        if (inherited != null && a != null) {
            reader.error(Messages.getMessage("pl1.copybook.error.dupDimension", declare));
        }
        if (a != null) {
            // Removing it keeps the dimension out of the attributes handed to the factory; declare
            // receives its own copy of the table, so the other names in the group still see it.
            attributes.remove(SyntaxElement.DIMENSION);
        }
        return a != null ? (DimensionAttribute) a : inherited;
    }

    /**
     * Create all array dimension nodes from <code>DimensionAttribute</code> and
     * place at current. Current will be set to the last generated node.
     * 
     * @param dim
     *            <code>DimensionAttribute</code> to process.
     * @param declare
     *            data definition name
     * @param lineNumber
     *            source line number
     * @return <code>Dimension</code> of the last generated node or null if not
     *         array def.
     * @throws ParsingError
     */
    private Dimension createArrayNodes(DimensionAttribute dim, String declare, int lineNumber)
        throws ParsingError {

        if (dim == null) {
            return null;
        }
        Vector dims = dim.getDims();
        // Each dimension becomes one nested node under current, and addDefinition makes each the
        // new current. For dims D0 and D1 this creates a node named after the declaration with no
        // dimension, then Item carrying D0, and D1 is returned for the element definition.
        for (int i = 0; i < dims.size(); i++) {
            Dimension d = i == 0 ? null : (Dimension) dims.get(i - 1);
            String name = i == 0 ? declare : ITEM;
            ArrayDimensionNode n = new ArrayDimensionNode(current, name, d);

            initDefinition(n, declare, lineNumber);
            addDefinition(n);
        }
        return (Dimension) dims.get(dims.size() - 1);
    }

    private void addDefinition(Pl1DataDefinition def) {
        // Top-level definitions are checked against and stored in the parser's available
        // definitions, and nested ones in the current definition's children map.
        Map<String, DataDefinitionBase> children = current == null ? availableDataDefs
            : (Map) current.getChildrenList();

        if (def.isNameStar()) {
            // it is ok to have several items with *
            // so lets not check for unique name.
            String name = starName(def.getName(), children);
            // Top-level star items are renamed through updateName, nested ones through setName.
            if (current == null) {
                def.updateName(name);
            } else {
                def.setName(name);
            }
        } else {
            String message = checkNameUniqueness(def, children);
            // A duplicate name is stored as an error, and the definition is not added here.
            if (message != null) {
                reader.storeError(message);
                return;
            }
        }

        // The top-level key is the upper-cased name, which checkNameUniqueness also looks up for
        // items without a parent.
        if (current == null) {
            availableDataDefs.put(def.getName().toUpperCase(), def);
        } else {
            current.addChild(def);
        }
        // make this array/scalar def current
        current = def;
    }

    /**
     * Adds one declared name. It takes the name's dimension out of its attribute copy, climbs to
     * the parent it belongs under, creates any array nodes and then creates and adds the item.
     */
    private void declare(String declare, int repeatCount, Hashtable<SyntaxElement, Attribute> attributes,
            DimensionAttribute dim, int lineNumber)
        throws ParsingError {

        DimensionAttribute dim1 = takeDimension(declare, attributes, dim);

        // Climbs past definitions with level -1 or a level not below this repeat count. For
        // example, if current has level 3 and its parent level 1, a repeat count of 2 climbs past
        // the level-3 item and attaches under the level-1 one.
        while (current != null) {
            int level = current.getLevel();
            if (level == -1 || level >= repeatCount) {
                current = (Pl1DataDefinition) current.getParent();
            } else {
                break;
            }
        }
        Dimension et = createArrayNodes(dim1, declare, lineNumber);
        // assemble array def
        String name = et == null ? declare : ITEM;
        Pl1DataDefinition def = DataDefinitionFactory.createDataDefinition(current, repeatCount, name, et,
            attributes, forValue, reader, lineNumber);
        DataDefinitionBase parent = def.getParent();
        // Only the first child created under a Union receives a redefine group number, because
        // later members find the Union already has children.
        if (parent != null && parent instanceof Union && parent.getChildrenList().size() == 0) {
            def.setRedefGroupNum(redefGroupCount++);
        }
        if (et != null) {
            // The subscript number is the index of the last dimension, for example 2 for three
            // dimensions.
            def.setSubscriptNum(dim1.getDims().size() - 1);
        }
        initDefinition(def, declare, lineNumber);
        addDefinition(def);
        // make this array/scalar def current
        current = def;
    }

    /**
     * Builds a name for a '*' item that is not yet used in <code>namesMap</code>
     * by appending a counter.
     */
    private static String starName(String name, Map<String, DataDefinitionBase> namesMap) {
        if (name == null || name.length() == 0 || namesMap == null) {
            return name;
        }
        // Tries name1, name2 and so on until a key is absent from the map. For name X with X1
        // already present, it returns X2; the loop always runs once, so the result always ends in
        // a counter.
        int i = 1;
        String starName = "_star";
        do {
            starName = name + (i++);
        } while (namesMap.containsKey(starName));
        return starName;
    }

    private void postProcessAll(CopybookParserBase.CancelListener cancelListener) throws CancelException {
        // Each top-level definition is post-processed and then completed, adding to the parser's
        // error and warning lists, with the cancel listener passed on.
        for (DataDefinitionBase defBase : availableDataDefs.values()) {
            Pl1DataDefinition pdef = (Pl1DataDefinition) defBase;
            pdef.postProcess(reader, cancelListener);
            pdef.completeDefinition(errors, warnings, cancelListener);
        }
    }

    @Override
    public boolean isSingleRootParser() {
        return true;
    }

    @Override
    protected DataDefinitionBase createArtificialRoot() {
        return new ArtificialRoot();
    }

    /**
     * Check for dup child names within current parent.
     * 
     * @param def
     *            current data definition
     * @param children
     *            children of the parent data definition
     * @return error message string or <code>null</code> if no errors.
     */
    public static String checkNameUniqueness(Pl1DataDefinition def, Map<String, DataDefinitionBase> children) {
        // Looks up the exact name, and for a top-level item also its upper-cased key.
        if (children.containsKey(def.getName())
            || (def.getParent() == null && children.containsKey(def.getName().toUpperCase()))) {
            DataDefinitionBase parent = def.getParent();
            String parentName = parent == null ? null : ((Pl1DataDefinition) parent).getReportableName();
            String childName = def.getReportableName();

            // A top-level duplicate gets a message naming only the item, while a nested one also
            // names the parent.
            return parentName == null ? Messages.getMessage("pl1.copybook.error.dupName", childName)
                : Messages.getMessage("pl1.copybook.error.dupChildName", parentName, childName);
        } else {
            return null;
        }
    }
}
