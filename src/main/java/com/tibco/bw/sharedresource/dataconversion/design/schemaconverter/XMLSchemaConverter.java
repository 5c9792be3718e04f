/*
 * Turns an XML Schema into the text of a COBOL copybook while a SchemaVisitorDefault walk calls
 * the start and end hooks for the schema, elements, particles, model groups, wildcards and
 * attributes. Each hook appends data-description lines to one StringBuilder. Three stacks carry
 * the state between calls: the open XSD components, one name set per nesting level, and one
 * REDEFINES base name per level. The start and end hooks must come in matched pairs so that pushes
 * and pops stay balanced. Problems found along the way are kept in a warnings list next to the
 * copybook text, and some are also written into it as comments.
 */
package com.tibco.bw.sharedresource.dataconversion.design.schemaconverter;

import com.tibco.bw.sharedresource.copybook.model.copybook.XsdTypeNames;
import com.tibco.bw.sharedresource.dataconversion.design.resources.Messages;
import com.tibco.bw.sharedresource.dataconversion.design.utils.NoException;
import com.tibco.bw.sharedresource.dataconversion.design.utils.SchemaUtils;
import com.tibco.bw.sharedresource.dataconversion.design.utils.SchemaVisitorDefault;
import com.tibco.copybook.parser.ParserUtils;
import com.tibco.copybook.parser.cobol.CobolParser;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.xsd.XSDAnnotation;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDAttributeUseCategory;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFacet;
import org.eclipse.xsd.XSDFractionDigitsFacet;
import org.eclipse.xsd.XSDLengthFacet;
import org.eclipse.xsd.XSDMaxLengthFacet;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDModelGroupDefinition;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTotalDigitsFacet;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.XSDWildcard;
import org.w3c.dom.Element;

/**
 * Its output is read through getCopybook and getWarnings once the visitor has walked the schema.
 */
public class XMLSchemaConverter extends SchemaVisitorDefault<NoException> {
	/**
	 * Padding written before each comment line in fixed format; its length also enters the width
	 * budget for comments.
	 */
	private final static String COMMENT_INDENT = ParserUtils.fillString(null, ' ', 6);

	private final boolean fixedFormat;
    private final String dateFormat;
    /**
     * Collects each warning text, including ones that never appear in the copybook, such as the
     * integer digit-count warning.
     */
    private Vector<String> warnings = new Vector<String>();
    private StringBuilder copybook = new StringBuilder();
    /**
     * Path of open components from the schema down to the current node; lookups walk it from the
     * top to find the nearest particle, element or model group.
     */
    private Stack<XSDConcreteComponent> components = new Stack<XSDConcreteComponent>();
    /**
     * One set per open scope, holding the names already used at that level; its size minus one is
     * the nesting level, so it is -1 before startSchema.
     */
    private Stack<LinkedHashSet<String>> nameSets = new Stack<LinkedHashSet<String>>();
    /**
     * Kept the same size as nameSets; each entry holds the first item name of a choice at that
     * level, or "" while no base is set yet.
     */
    private Stack<String> redefinedItems = new Stack<String>();
    
    /**
     * No scope is open yet, so getLevel() is -1 here and the header comment gets a width budget 4
     * columns wider than a level-0 comment.
     */
    public XMLSchemaConverter(boolean fixedFormat, String dateFormat, String xsdName) {
        this.fixedFormat = fixedFormat;
        this.dateFormat = dateFormat;
        File f = new File(xsdName);
        // The copybook is still empty, so writeComment adds no line break before the first comment
        // line.
        writeComment(Messages.getLocalMessage("converterFileComment", f.getName()), null);
        copybook.append(Messages.LINE_DELIMITER);
    }
    
    /**
     * Opens the level-0 scope, which holds the top-level items with level number 01, after writing
     * the schema's documentation as comments.
     */
    @Override 
    public void startSchema(XSDSchema schema) {
		super.startSchema(schema);
		components.push(schema);
	    writeAnnotation(schema);
		pushScope();
	}
    
	/**
	 * Pops in the reverse order of startSchema so that the stacks are empty again.
	 */
	@Override 
	public void endSchema(XSDSchema schema) {
	    super.endSchema(schema);
        popScope();
		components.pop();
	}
    
    /**
     * IGNORE writes nothing because the enclosing element already made the item; GROUP writes its
     * own group item and opens a scope; REDEFINE makes the choice's members overlay each other in
     * the current scope.
     */
    private static enum ModelAction { IGNORE, GROUP, REDEFINE };

	/**
	 * Writes one item line in the order name, REDEFINES, PIC, VALUE, OCCURS, period; REDEFINES has
	 * to follow the data name directly in COBOL.
	 */
	@Override 
	public void startElement(XSDElementDeclaration element) {
		super.startElement(element);
		components.push(element);
        String name = element.getName();
        boolean hierarchical = SchemaUtils.isTypeHierarchical(element.getType());
        writeAnnotation(element.getAnnotation(), element.getName());
        if (!hierarchical)
        {
            // The type's documentation of a simple element goes above its item; for a hierarchical
            // element it is written after the scope is pushed, so it is wrapped with the child
            // level's width budget.
            writeAnnotation(element.getType().getAnnotation(), element.getName());
        }
        // Must run before writeItemName so the unbounded-occurrence comment appears above the item
        // line and not inside it.
        writeUnlimitedWarning(name);
        String item = writeItemName(name);
        writeRedefines(item);
        writeTypeClause(element);
        writeValueClause(element);
        writeOccurs(item);
        write(".", item);
        if (hierarchical)
        {
            // hierarchical item
            pushScope();
            writeAnnotation(element.getType().getAnnotation(), element.getName());
        }
	}

    /**
     * Uses the same hierarchical test as startElement, so a scope is popped only when one was
     * pushed.
     */
    @Override 
    public void endElement(XSDElementDeclaration element) {
        super.endElement(element);
        if (SchemaUtils.isTypeHierarchical(element.getType()))
        {
            popScope();
        }
		components.pop();
		// A level of 0 after the pop means a top-level record has just closed, so a blank line
		// separates it from the next one.
		if (getLevel() == 0) {
			copybook.append(Messages.LINE_DELIMITER);
		}
    }
    
    /**
     * Particles are kept on the stack only so currentMaxOccurs can find the nearest one.
     */
    @Override 
    public void startParticle(XSDParticle particle) {
        super.startParticle(particle);
        components.push(particle);
    }

    @Override 
    public void endParticle(XSDParticle particle) {
        super.endParticle(particle);
        components.pop();
    }
    
    /**
     * Called by startModel before the model is pushed and by endModel after it is popped, so both
     * see the same stack and reach the same decision; this keeps GROUP's pushScope matched by a
     * popScope.
     */
    private ModelAction modelAction(XSDModelGroup model, XSDModelGroupDefinition modelDef) {
        // A named group definition or a repeated particle always needs its own item to carry the
        // name or the OCCURS clause.
        if (modelDef != null || currentMaxOccurs() != 1) {
            return ModelAction.GROUP;
        }
        for (int i = components.size() - 1; i >= 0; i--) {
            XSDConcreteComponent component = components.get(i);
            if (component instanceof XSDElementDeclaration) {
                // nested directly in an element, the element already wrote the item
                return ModelAction.IGNORE;
            }
            // Only a choice directly inside a non-choice model becomes REDEFINE; a choice in a
            // choice, and every sequence or all, becomes a group item.
            if (component instanceof XSDModelGroupDefinition || component instanceof XSDModelGroup) {
                XSDModelGroup parentModel = getModel(component);
                return model.getCompositor() == XSDCompositor.CHOICE_LITERAL
                        ? (parentModel.getCompositor() == XSDCompositor.CHOICE_LITERAL
                                ? ModelAction.GROUP : ModelAction.REDEFINE) : ModelAction.GROUP;
            }
        }
        // Thrown when neither an element nor a model group is open above this model.
        throw new RuntimeException("Unexpected XSD component!");
    }
    
    @Override
    public void startModel(XSDModelGroup model, XSDModelGroupDefinition modelDef) {
        super.startModel(model, modelDef);
        writeAnnotation(model);
        
        // For example, a choice with maxOccurs 1 inside a sequence gives REDEFINE, and its
        // alternatives A, B, C are written in the current scope as A, B REDEFINES A, C REDEFINES
        // A.
        switch (modelAction(model, modelDef)) {
        case GROUP:
            String name = modelDef != null ? modelDef.getName() : model.getCompositor().getName();
            writeUnlimitedWarning(name);
            String item = writeItemName(name);
            writeRedefines(item);
            writeOccurs(item);
            write(".", item);
            pushScope();
            break;
        case REDEFINE:
            // Clears the base so that the first alternative of this choice becomes the item the
            // others redefine, rather than an earlier choice's base.
            setCurrentRedefinedItem("");
            break;
        case IGNORE:
        default:
            break;
        }
        // Pushed only after the action is chosen, because modelAction must see the parent model,
        // not this one.
        components.push((XSDConcreteComponent)(modelDef != null ? modelDef : model));
    }

    @Override 
    public void endModel(XSDModelGroup model, XSDModelGroupDefinition modelDef) {
        super.endModel(model, modelDef);
        components.pop();

        switch (modelAction(model, modelDef)) {
        case GROUP:
            popScope();
            break;
        case REDEFINE:
        case IGNORE:
        default:
            break;
        }
    }

    /**
     * The item has no name, so uniqueName gives it NO-NAME or a numbered variant of it; the
     * catch-all picture is written before any REDEFINES clause.
     */
    @Override 
    public void wildcard(XSDWildcard wildcard) {
        writeAnnotation(wildcard.getAnnotation(), null);
        writeUnlimitedWarning(null);
        String item = writeItemName(null);
        write(" ", item);
        write(XMLSchemaConverterConstants.CATCH_ALL_PIC, item);
        writeRedefines(item);
        writeOccurs(item);
        write(".", item);
    }

    /**
     * Prohibited uses are skipped, so they produce no item.
     */
    @Override 
    public void attribute(XSDAttributeUse attributeUse) {
        super.attribute(attributeUse);
        
        if (XSDAttributeUseCategory.PROHIBITED_LITERAL.equals(attributeUse.getUse())) {
            // Skip prohibited attributes
            return;
        }
        
        XSDAttributeDeclaration attrDecl = attributeUse.getAttributeDeclaration();
        writeAnnotation(attrDecl.getType().getAnnotation(), attrDecl.getName());
        writeAnnotation(attrDecl);
        
        // Needs an open element on the component stack, since el is used without a null check.
        XSDElementDeclaration el = getCurrentElement();
        boolean hierarchical = SchemaUtils.isTypeHierarchical(el.getType());
        // A simple element has no child scope, so its attributes sit beside it at the same level
        // and carry the element name as a prefix; for example, attribute currency on simple
        // element price becomes PRICE-CURRENCY-ATTR after uniqueName.
        String attrName = attrDecl.getName() + "-ATTR";
        if (!hierarchical) {
            attrName = el.getName() + "-" + attrName;
        }
        
        String item = writeItemName(attrName);
        writeTypeClause(attrDecl);
        writeValueClause(attributeUse);
        write(".", item);
    }

    /**
     * Pushes onto both stacks at once so that redefinedItems.set can index it with nameSets.size()
     * - 1.
     */
    private void pushScope() {
        nameSets.push(new LinkedHashSet<String>());
        redefinedItems.push("");
    }
    
    private void popScope() {
        nameSets.pop();
        redefinedItems.pop();
    }

    /**
     * With no particle open the item counts as single; -1 is the library's value for an unbounded
     * maxOccurs.
     */
    private int currentMaxOccurs() {
        XSDParticle p = getCurrentParticle();
        return p == null ? 1 : p.getMaxOccurs();
    }
    
    public XSDParticle getCurrentParticle() {
        for (int i = components.size() - 1; i >= 0; i--) {
            XSDConcreteComponent component = components.get(i);
            if (component instanceof XSDParticle) {
                return (XSDParticle)component;
            }
        }
        return null;
    }
    
    public XSDElementDeclaration getCurrentElement() {
        for (int i = components.size() - 1; i >= 0; i--) {
            XSDConcreteComponent component = components.get(i);
            if (component instanceof XSDElementDeclaration) {
                return (XSDElementDeclaration)component;
            }
        }
        return null;
    }

    /**
     * Returns the name set of the innermost scope; it fails on an empty stack, so items can only
     * be named after startSchema.
     */
    private HashSet<String> currentNameSet() {
        return nameSets.peek();
    }
    
	public String getCopybook() {
		return copybook.toString();
	}
	
	private void append(String what) {
		copybook.append(what);
	}

	/**
	 * Appends text, first breaking the line when it would pass column 71; item only names the item
	 * in a warning.
	 */
	private void write(String str, String item) {
	    int length = str.length();
	    // Counts from the last line delimiter, or from before the start when there is none because
	    // lastIndexOf returns -1.
	    int previousLineLength = copybook.length() - copybook.lastIndexOf(Messages.LINE_DELIMITER);
	    if (previousLineLength + length > 71) {
	        append(Messages.LINE_DELIMITER);

	        // A continuation line is indented one level deeper than the item; for example, in
	        // fixed format at level 1 the indent is 7 + 2*4 = 15 columns.
	        int indent = (this.fixedFormat ? 7 : 0) + (getLevel() + 1) * 4;
	        // Text that cannot fit even after the indent, such as 60 characters after a 15-column
	        // indent, is recorded as a warning and written on its own line between two lines of
	        // asterisks.
	        if (indent + length > 71) {
	            // The string is too long to write it to the line, and we cannot break it, so output the string between comment lines: 
                String msg;
                if (item != null) {
                    msg = Messages.getLocalMessage("converterWarningLongStringForElement",
                            Integer.valueOf(71), item);
                } else {
                    msg = Messages.getLocalMessage("converterWarningLongString",
                            Integer.valueOf(71));
                }
                warnings.add(msg);

                append("* " + msg);
	            append(Messages.LINE_DELIMITER + "**********************************************************************"
	                    + Messages.LINE_DELIMITER);
	            append(str);
	            append(Messages.LINE_DELIMITER + "**********************************************************************"
	                    + Messages.LINE_DELIMITER);
	            return;
	        } 
	        
	        String indentStr = ParserUtils.fillString(null, ' ', indent);
            append(indentStr);
	    }
		append(str);
	}
	
	/**
	 * Chooses where to cut an over-long comment line: the last space at or before maxLength, or a
	 * hard cut at maxLength when no space comes after index 0.
	 */
	private int findBreak(String str, int maxLength) {
        // For example, "ab cd ef" with maxLength 5 finds the space at index 5, so "ab cd" is kept
        // and the rest moves to the next line.
        int index = str.lastIndexOf(" ", maxLength < str.length() ? maxLength : str.length());
        if (index > 0) {
            return index;
        } else if (maxLength < str.length()) {
            return maxLength;
        } else {
            return str.length();
        }
	}
	
	/**
	 * Unlike String.trim, tabs and other control characters are kept.
	 */
	private String trim(String str) {
	    // Strips leading and trailing spaces only
	    int start = 0;
	    while (start < str.length() && str.charAt(start) == ' ') {
	        ++start;
	    }
	    str = str.substring(start);
	    
	    int end = str.length();
        while (end > 0 && str.charAt(end - 1) == ' ') {
            --end;
        }
        str = str.substring(0, end);
	    
        return str;
	}
	
    /**
     * Writes text as comment lines that start with "* ", wrapping each line at spaces to fit the
     * width left after the indent and the two-character marker.
     */
    private void writeComment(String comment, String item) {
        if (comment == null) {
            return;
        }
        
        // StringTokenizer treats each character of the delimiter as a separator and drops empty
        // tokens, so blank lines in documentation do not appear in the output.
        StringTokenizer tokenizer = new StringTokenizer(comment, Messages.LINE_DELIMITER);
        // The level part of the indent only narrows the width budget; the comment line itself is
        // written without the level indentation.
        int indent = (fixedFormat ? COMMENT_INDENT.length() : 0) + getLevel() * 4;
        
		while( tokenizer.hasMoreTokens() ) {
       	    String line = tokenizer.nextToken();
       	    // For example, in fixed format at level 1 the budget is 71 - (6 + 4) - 2 = 59
       	    // characters of text per line.
       	    int maxLength = 71 - indent - 2;
       	    while (line.length() > maxLength) {
       	        int index = findBreak(line, maxLength);
       	        // A line break is added only when text already exists, so the copybook never
       	        // starts with an empty line.
       	        if (copybook.length() > 0) {
                    append(Messages.LINE_DELIMITER);
       	        }
       	        if (fixedFormat) {
       	            write(COMMENT_INDENT, item);
       	        }
                write("* " + line.substring(0, index), item);
                line = trim(line.substring(index));        		
       	    }
       	    if (copybook.length() > 0) {
   	            append(Messages.LINE_DELIMITER);
       	    }
       	    if (fixedFormat) {
       	        write(COMMENT_INDENT, item);
       	    }
            write("* " + line, item);
		}
    }
    
    private void writeAnnotation(XSDAttributeDeclaration attr) {
        writeAnnotation(attr.getAnnotation(), attr.getName());
    }

    private void writeAnnotation(XSDModelGroup model) {
        writeAnnotation(model.getAnnotation(), "Model group");
    }

    private void writeAnnotation(XSDSchema schema) {
        for (Iterator<XSDAnnotation> it = schema.getAnnotations().iterator(); it.hasNext(); ) {
            XSDAnnotation annotation = it.next();
            writeAnnotation(annotation, "Schema");
        }
    }

    /**
     * Each documentation element of the annotation becomes its own comment block; a null
     * annotation writes nothing.
     */
    private void writeAnnotation(XSDAnnotation annotation, String item) {
        if (annotation != null) {
            for (Iterator<Element> it = annotation.getUserInformation().iterator(); it.hasNext(); ) {
                Element node = it.next();
                writeComment(node.getTextContent().trim(), item);
            }
        }
    }

    /**
     * Starts a new line with the indent, level number and unique name of the current scope,
     * records the name as used, and returns it so the later clauses for this item can refer to it.
     */
    private String writeItemName(String name) {
        HashSet<String> nameSet = currentNameSet();
        name = uniqueName(name, nameSet);
        if (copybook.length() > 0) {
            append(Messages.LINE_DELIMITER);
        }
        int level = getLevel();
        // For example, in fixed format at level 2 the prefix is 7 + 8 = 15 spaces before the level
        // number.
        String prefix = ParserUtils.fillString(null, ' ', (fixedFormat ? 7 : 0) + level * 4);
        write(prefix, name);
        write(XMLSchemaConverterConstants.indentFormatter.format(levelNumber(level)), name);
        write(" ", name);
        write(name, name);
        nameSet.add(name);
        return name;
    }

    /**
     * Gives 01 for the top level and five times the depth below it, so depth 1 gives 05 and depth
     * 3 gives 15.
     */
    private static int levelNumber(int level) {
        if (level == 0) {
            return 1;
        }
        int lNumber = level * 5;
        if (lNumber == 66 || lNumber == 88) {
            ++lNumber;
        }
        return lNumber;
    }
    
    /**
     * Finds the nearest model group or group definition, looking past any elements in between.
     */
    private XSDConcreteComponent currentModelComponent() {
        for (int i = components.size() - 1; i >= 0; i--) {
            XSDConcreteComponent component = components.get(i);
            if (component instanceof XSDModelGroup) {
                return (XSDModelGroup)component;
            }
            if (component instanceof XSDModelGroupDefinition) {
                return (XSDModelGroupDefinition)component;
            }
        }
        return null;
    }

    private XSDModelGroup currentModelGroup() {
        XSDConcreteComponent component = currentModelComponent();
        if (component == null) {
            return null;
        }
        return getModel(component);
    }
    
    public XSDModelGroup getModel(XSDConcreteComponent component) {
        return component instanceof XSDModelGroupDefinition ?
                ((XSDModelGroupDefinition)component).getModelGroup() : (XSDModelGroup)component;
    }

    /**
     * Acts only inside a choice: the first item of the current scope is stored as the base, and
     * each later item gets "REDEFINES base".
     */
    private void writeRedefines(String name) {
        
        XSDModelGroup model = currentModelGroup();
        if (model == null || model.getCompositor() != XSDCompositor.CHOICE_LITERAL) {
            return;
        }
        
        // Both the group item of a nested choice and the plain items of a choice with REDEFINE
        // land here; a GROUP scope starts empty, so its first child becomes the new base.
        String redefinedItem = redefinedItems.peek();
        if (!redefinedItem.isEmpty()) {
            write(" ", name);
            write("REDEFINES", name);
            write(" ", name);
            write(redefinedItem, name);
        } else {
            setCurrentRedefinedItem(name);
        }
    }
    
	/**
	 * Changes only the top entry; this depends on redefinedItems and nameSets having the same
	 * size.
	 */
	public void setCurrentRedefinedItem(String item) {
	    redefinedItems.set(nameSets.size() - 1, item);
    }

    /**
     * Writes " PIC ..." for a component with a simple type; a complex type without simple content,
     * or a type that pictureClause does not map, gets no clause.
     */
    private void writeTypeClause(XSDNamedComponent component) {
        String clause;
        XSDSimpleTypeDefinition type;
        if (component instanceof XSDAttributeDeclaration) {
            type = ((XSDAttributeDeclaration)component).getTypeDefinition().getSimpleType();
        } else if (component instanceof XSDElementDeclaration) {
            type = ((XSDElementDeclaration)component).getTypeDefinition().getSimpleType();
        } else {
            throw new RuntimeException("Unexpected component type");
        }
        if (type == null)
            return;
        
        clause = pictureClause(type, component);
        if (clause != null) {
            String name = component.getName();
            write(" ", name);
            write(clause, name);
        }
    }
    
    /**
     * Writes a VALUE clause from an element's default or fixed lexical value, or from an attribute
     * use's value checked against the resolved declaration's type.
     */
    private void writeValueClause(XSDConcreteComponent component) {
        XSDSimpleTypeDefinition type = null;
        String name = null;
        String value = null;
        
        if (component instanceof XSDElementDeclaration) {
            XSDElementDeclaration element = (XSDElementDeclaration)component;
            type = element.getType().getSimpleType();
            value = element.getLexicalValue();
            name = element.getName();
        } else if (component instanceof XSDAttributeUse) {
            XSDAttributeUse attributeUse = (XSDAttributeUse)component;
            XSDAttributeDeclaration attributeDecl = 
                    attributeUse.getAttributeDeclaration().getResolvedAttributeDeclaration();
            type = attributeDecl.getType().getSimpleType();
            name = attributeDecl.getName();
            value = attributeUse.getLexicalValue();
        }
        if (type == null)
            return;
            
        // A missing or empty value writes nothing, so VALUE "" is never produced.
        if (value == null || value.isEmpty()) {
            return;
        }
        
        write(" ", name);
        write("VALUE", name);
        write(" ", name);

        // Non-numeric values are quoted: a string value abc becomes VALUE "abc", while an int
        // value 5 stays VALUE 5.
        boolean numeric = isNumeric(type);
        if (!numeric) {
            write("\"", name);
        }
        write(value, name);
        if (!numeric) {
            write("\"", name);
        }
    }

    /**
     * An unbounded item gets both a comment in the copybook and an entry in warnings.
     */
    private void writeUnlimitedWarning(String item) {
        if (currentMaxOccurs() == -1) {
        	String msg = item == null ? Messages.converterWarningUnlimitedOccurrence : 
        	Messages.getLocalMessage("converterWarningUnlimitedOccurrenceOfElement", item);
        	writeComment(msg, item);
        	warnings.add(msg);
        }
    }
    
    /**
     * Is 0 for the top-level items of the schema and -1 before startSchema or after endSchema.
     */
    public int getLevel() {
        return nameSets.size() - 1;
    }

    private void writeOccurs(String item) {
        int maxOccurs = currentMaxOccurs();
        if (maxOccurs == 1) 
            return;

        write(" ", item);
        // An unbounded particle gets a placeholder count, since an unbounded repeat has no fixed
        // number to write.
        String occurs = maxOccurs == -1 ? "OCCURS <n> TIMES" : 
            MessageFormat.format("OCCURS {0} TIMES", Integer.valueOf(maxOccurs));
        write(occurs, item);
    }
    
    /**
     * Makes the name a valid item name in its scope: a null or empty name becomes NO-NAME, letters
     * are upper-cased, and '_' and '.' become '-'.
     */
    private static String uniqueName(String name, HashSet<String> nameSet) {
        if (name == null || name.equals("")) {
            name = "NO-NAME";
        }
        name = name.toUpperCase().replaceAll("_", "-").replaceAll("\\.", "-").toUpperCase();
        String baseName = name;
        int i = 1;
        // Appends -1, -2 and so on until the name is free in the scope and is not a word
        // CobolParser reports as reserved; for example, order_id written twice gives ORDER-ID and
        // then ORDER-ID-1.
        while (nameSet.contains(name) || CobolParser.isReservedWord(name)) {
            name = baseName + "-" + i++;
        }
        return name;
    }
    
    /**
     * A facet of another kind, or a null facet, falls back to the type's default length from
     * XMLSchemaConverterConstants.
     */
    public static int getLengthValue(XSDFacet facet, String type) {
        if (facet != null) {
            if (facet instanceof XSDLengthFacet) {
                // PIC X(length)
                return ((XSDLengthFacet)facet).getValue();
            } else if (facet instanceof XSDMaxLengthFacet) {
                // PIC X(maxLength)
                return ((XSDMaxLengthFacet)facet).getValue();
            } else if (facet instanceof XSDTotalDigitsFacet) {
                // PIC 9(totalDigits)
                return ((XSDTotalDigitsFacet)facet).getValue();
            }
        }
        // default value
        return XMLSchemaConverterConstants.defaultLength.get(type).intValue();
    }

    /**
     * Returns "" for a missing usage or DISPLAY so the caller adds no USAGE word.
     */
    public static String formatUsage(String usage) {
        if (usage == null || "DISPLAY".equals(usage)) {
            // skip the default usage
            return "";
        }
        return usage;
    }

    /**
     * Looks up the attribute in the schema's target namespace first and falls back to the
     * cobol2schema namespace.
     */
    private static String getForeignAttribute(XSDNamedComponent component, String name) {
        String value = SchemaUtils.getForeignAttributeNS(component, component.getSchema().getTargetNamespace(), name);
        if (value == null) {
            value = SchemaUtils.getForeignAttributeNS(component, "http://xmlns.tibco.com/cobol2schema", name);
        }
        return value;
    }
    
    /**
     * Explicit picture, usage and datePattern attributes take priority; only when all three are
     * absent is the clause derived from the XSD base type's category.
     */
    private String pictureClause(XSDTypeDefinition type, XSDNamedComponent component) {
        XSDSimpleTypeDefinition stype = (XSDSimpleTypeDefinition)type;
        String base = SchemaUtils.getXSDBaseType(stype).getName();
        
        String picture = getForeignAttribute(component, "picture");
        String usage = getForeignAttribute(component, "usage");
        String datePattern = getForeignAttribute(component, "datePattern");
        // For example, datePattern YYYYMMDD with no picture or usage gives "PIC 9(8) DATE FORMAT
        // YYYYMMDD".
        if (picture != null || usage != null || datePattern != null) {
            StringBuilder sb = new StringBuilder();
            if (picture != null) {
                sb.append("PIC").append(' ').append(picture);   
            } else if (datePattern != null) {
                // treat date as PIC 9(datePattern.length())
                int length = datePattern.length();
                sb.append(MessageFormat.format("PIC 9({0})", Integer.valueOf(length)));   
            }
            
            String usageStr = formatUsage(usage);
            if (!usageStr.isEmpty()) {
                if (sb.length() > 0)
                    sb.append(' ');
                sb.append(usageStr);
            }
            
            if (datePattern != null) {
                if (sb.length() > 0)
                    sb.append(' ');
                sb.append(MessageFormat.format("DATE FORMAT {0}", datePattern));   
            }
            return sb.toString();
        } else {
            // Categories are checked in order: fixed-length types, strings, integers, special
            // types; any other base type returns null.
            if (XMLSchemaConverterConstants.fixedLengthTypes.contains(base)) {
                return XMLSchemaConverterConstants.defaultClause.get(base);
            } else if (XMLSchemaConverterConstants.stringTypes.contains(base)) {
                // The length facet wins over maxLength; for example, a string with maxLength 30
                // gives "PIC X(30)".
                int length = getLengthValue(stype.getLengthFacet() != null
                        ? (XSDFacet)stype.getLengthFacet() : stype.getMaxLengthFacet(), base);
                return MessageFormat.format("PIC X({0})", Integer.valueOf(length));
            } else if (XMLSchemaConverterConstants.integerTypes.contains(base) || 
                       XMLSchemaConverterConstants.unsignedIntegerTypes.contains(base)) {
                boolean unsigned = XMLSchemaConverterConstants.unsignedIntegerTypes.contains(base);
                XSDTotalDigitsFacet facet = stype.getTotalDigitsFacet();
                int length = getLengthValue(facet, base);
                // Only adds a warning and does not shorten the picture.
                checkMaxInteger(length, component.getName());
                // Unsigned types always use COMP-5, signed types with a totalDigits facet use
                // BINARY, and other signed types use COMP-5; for example, xs:int with totalDigits
                // 5 gives "PIC S9(5) BINARY".
                String format = unsigned
                        ? "PIC 9({0}) COMP-5" :
                        (facet != null ?
                                "PIC S9({0}) BINARY" : "PIC S9({0}) COMP-5");
                return MessageFormat.format(format, Integer.valueOf(length));
            } else if (XMLSchemaConverterConstants.specialTypes.contains(base)) {
                // special types
                if (XsdTypeNames.BYTE_TYPE.equals(base) || XsdTypeNames.UNSIGNED_BYTE_TYPE.equals(base)) {
                    return MessageFormat.format(XMLSchemaConverterConstants.defaultClause.get(base), dateFormat);
                } else if (XsdTypeNames.DATE_TYPE.equals(base)) {
                    return MessageFormat.format(XMLSchemaConverterConstants.defaultClause.get(base), dateFormat);
                } else if (XsdTypeNames.DECIMAL_TYPE.equals(base) || XsdTypeNames.DECIMAL_TYPE.equals(base)) {
                    // integer and fraction digit counts fill the default clause; empty parts are dropped
                    String format = XMLSchemaConverterConstants.defaultClause.get(base);
                    int length = getLengthValue(stype.getTotalDigitsFacet(), base);
                    XSDFractionDigitsFacet facet = stype.getFractionDigitsFacet();
                    int fraction = facet != null ? facet.getValue() : 0;
                    // For example, totalDigits 7 and fractionDigits 2 fill the clause with 5
                    // integer and 2 fraction digits; without a fraction facet the fraction count
                    // is 0.
                    String clause = MessageFormat.format(format, Integer.valueOf(length - fraction), Integer.valueOf(fraction));
                    if (clause.contains("V9(0)")) {
                        clause = clause.replace("V9(0)", "");
                    }
                    if (clause.contains("9(0)")) {
                        clause = clause.replace("9(0)", "");
                    }
                    return clause;
                } else {
                    return base;
                }
            }
        }
        return null;
    }
    
    /**
     * The limit of 18 digits applies to integer pictures; longer ones only add an entry to
     * warnings.
     */
    private void checkMaxInteger(int length, String typeName) {
        if (length > 18) {
            warnings.add(Messages.getLocalMessage("converterWarningMaxInteger",
                    Integer.valueOf(18), typeName));
        }
    }
    
    /**
     * Checks the simple type's own name against numericTypes, so it decides only whether
     * writeValueClause quotes the value.
     */
    private boolean isNumeric(XSDSimpleTypeDefinition type) {
        if (type == null) {
            return false;
        }
        
        String baseName = type.getName();
        return XMLSchemaConverterConstants.numericTypes.contains(baseName);
    }

    /**
     * Returns the live list, so entries added by later conversion calls also appear in it.
     */
    public Vector<String> getWarnings() {
        return warnings;
    }

}
