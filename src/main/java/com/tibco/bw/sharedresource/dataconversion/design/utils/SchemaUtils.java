/*
 * Builds, serializes, reloads and inspects Eclipse XSD schema models. The construction helpers
 * create types, particles, sequences, choices and elements through XSDFactory. The usual path
 * starts with initSchema(namespace, elementName), which gives a root element whose anonymous
 * complex type holds a sequence; createTypedElement or createSimpleTypedElement then append
 * particles to that sequence. printSchema and compileSchema serialize through an EMF resource, and
 * compileSchema also reloads the bytes into a new schema. loadSchema reads a file and validates it
 * so that processSchemaDiags can sort the resulting diagnostics. The remaining helpers read extra
 * attributes from a component's DOM element and classify types.
 */
package com.tibco.bw.sharedresource.dataconversion.design.utils;

import com.tibco.copybook.util.ErrorContainer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDConstrainingFacet;
import org.eclipse.xsd.XSDDiagnostic;
import org.eclipse.xsd.XSDDiagnosticSeverity;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDEnumerationFacet;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDImport;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTerm;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.util.XSDConstants;
import org.eclipse.xsd.util.XSDResourceImpl;
import org.w3c.dom.Element;

public class SchemaUtils
{
    /**
     * Looks up a built-in type by local name in the 2001 XML Schema namespace through the
     * schema-for-schema, so "string" yields the xsd:string definition rather than anything
     * declared in schema itself.
     */
    public static XSDSimpleTypeDefinition getSimpleType(XSDSchema schema, String local)
    {
        XSDSchema schemaForSchema = schema.getSchemaForSchema();
        XSDSimpleTypeDefinition type = schemaForSchema.resolveSimpleTypeDefinition(XSDConstants.SCHEMA_FOR_SCHEMA_URI_2001, local);
        return type;
    }

    /**
     * The new type is not added to any schema, and a null namespace leaves its target namespace
     * unset.
     */
    public static XSDSimpleTypeDefinition createSimpleType(String targetNamespace)
    {
        XSDSimpleTypeDefinition type = XSDFactory.eINSTANCE.createXSDSimpleTypeDefinition();
        if (targetNamespace != null)
        {
            type.setTargetNamespace(targetNamespace);
        }
        return type;
    }

    /**
     * Like createSimpleType but for a complex type; the caller must attach it somewhere, for
     * example as an element's anonymous type.
     */
    public static XSDComplexTypeDefinition createComplexType(String targetNamespace)
    {
        XSDComplexTypeDefinition type = XSDFactory.eINSTANCE.createXSDComplexTypeDefinition();
        if (targetNamespace != null)
        {
            type.setTargetNamespace(targetNamespace);
        }
        return type;
    }

    /**
     * Values of 1 are left unset, so the particle keeps its default of one occurrence, and any
     * negative maxOccur becomes unbounded. For example, createParticle(0, -1) gives minOccurs 0
     * and maxOccurs unbounded, while createParticle(1, 1) sets neither.
     */
    public static XSDParticle createParticle(int minOccur, int maxOccur)
    {
        XSDParticle particle = XSDFactory.eINSTANCE.createXSDParticle();
        if (minOccur != 1)
            particle.setMinOccurs(minOccur);
        if (maxOccur != 1)
        {
            if (maxOccur < 0)
                maxOccur = XSDParticle.UNBOUNDED;
            particle.setMaxOccurs(maxOccur);
        }
        return particle;
    }

    public static XSDParticle createSimpleParticle()
    {
        return createParticle(1, 1);
    }

    public static XSDParticle createOptionalParticle()
    {
        return createParticle(1, 1);
    }

    /**
     * The group starts empty; particles are added through getContents().
     */
    public static XSDModelGroup createSequence()
    {
        XSDModelGroup seq = XSDFactory.eINSTANCE.createXSDModelGroup();
        seq.setCompositor(XSDCompositor.SEQUENCE_LITERAL);
        return seq;
    }

    public static XSDModelGroup createChoice()
    {
        XSDModelGroup choice = XSDFactory.eINSTANCE.createXSDModelGroup();
        choice.setCompositor(XSDCompositor.CHOICE_LITERAL);
        return choice;
    }

    /**
     * With anonType the type is contained inside the element as an inline definition; otherwise
     * the element refers to the type by reference.
     */
    public static XSDElementDeclaration createTypedElement(XSDTypeDefinition type, boolean anonType)
    {
        XSDElementDeclaration element = XSDFactory.eINSTANCE.createXSDElementDeclaration();
        if (anonType)
            element.setAnonymousTypeDefinition(type);
        else
            element.setTypeDefinition(type);
        return element;
    }

    public static XSDElementDeclaration createTypedElement(XSDTypeDefinition type, boolean anonType, String name)
    {
        XSDElementDeclaration element = createTypedElement(type, anonType);
        element.setName(name);
        return element;
    }

    /**
     * Creates a named element of built-in type itemType without wrapping it in a particle, so the
     * caller decides where it goes.
     */
    public static XSDElementDeclaration createSimpleTypedElement(XSDSchema schema, String itemType, String name)
    {
        XSDElementDeclaration element = createTypedElement(getSimpleType(schema, itemType), false);
        element.setName(name);
        return element;
    }


    /**
     * Appends an element of built-in type itemType to seq; schema is needed here only to resolve
     * that built-in type.
     */
    public static void createSimpleTypedElement(XSDSchema schema, XSDModelGroup seq, String itemType, String name, boolean isMandatory)
    {
        createTypedElement(schema, seq, getSimpleType(schema, itemType), name, false, isMandatory);
    }

    /**
     * Wraps a new named element in a particle and appends it to the end of seq, so elements appear
     * in call order. isMandatory false gives minOccurs 0, true keeps the default of 1, and
     * maxOccurs stays 1; the schema argument is not read.
     */
    public static void createTypedElement(XSDSchema schema, XSDModelGroup seq, XSDTypeDefinition type, String name, boolean anonType, boolean isMandatory)
    {
        XSDElementDeclaration element = createTypedElement(type, anonType, name);
        element.setName(name);
        int minOccurs = isMandatory ? 1 : 0;
        XSDParticle particle = createParticle(minOccurs, 1);
        particle.setContent(element);
        seq.getContents().add(particle);
    }

    /**
     * Adds one enumeration facet per string, in array order; duplicates become separate facets and
     * an empty array adds nothing.
     */
    public static void addEnumFacets(XSDSimpleTypeDefinition type, String[] items)
    {
        for (String item: items)
        {
            XSDEnumerationFacet enumFacet = XSDFactory.eINSTANCE.createXSDEnumerationFacet();
            enumFacet.setLexicalValue(item);
            type.getFacetContents().add(enumFacet);
        }
    }

    /**
     * Creates an empty schema whose schema-for-schema prefix is bound to the 2001 XML Schema
     * namespace, so references to built-in types serialize with that prefix.
     */
    public static XSDSchema initSchema(String targetNamespace)
    {
        XSDSchema schema = XSDFactory.eINSTANCE.createXSDSchema();
        schema.setTargetNamespace(targetNamespace);

        // Set a proper prefix for the XML Schema namespace
        Map<String, String> nsMap = schema.getQNamePrefixToNamespaceMap();
        nsMap.put(schema.getSchemaForSchemaQNamePrefix(), XSDConstants.SCHEMA_FOR_SCHEMA_URI_2001);
        // updateElement rebuilds the schema's DOM element from the model now, so the prefix
        // declaration is written onto it.
        schema.updateElement();

        return schema;
    }

    /**
     * Bundles what initSchema(namespace, elementName) creates: the schema, its global element, and
     * the sequence inside that element's anonymous type, which is where callers append child
     * particles.
     */
    public static class TypeDescriptor
    {
        public final XSDSchema schema;
        public final XSDElementDeclaration element;
        public final XSDModelGroup model;

        TypeDescriptor(XSDSchema s, XSDElementDeclaration e, XSDModelGroup g)
        {
            schema = s;
            element = e;
            model = g;
        }
    }

    /**
     * Nests the pieces as element, then anonymous complex type, then particle, then sequence; the
     * element is already in the schema when the type receives its content.
     */
    public static TypeDescriptor initSchema(String targetNamespace, String elementName)
    {
        XSDSchema schema = initSchema(targetNamespace);
        XSDComplexTypeDefinition type = SchemaUtils.createComplexType(targetNamespace);
        XSDElementDeclaration item = SchemaUtils.createTypedElement(type, true, elementName);
        schema.getContents().add(item);
        XSDParticle particle = SchemaUtils.createOptionalParticle();
        XSDModelGroup model = SchemaUtils.createSequence();
        particle.setContent(model);
        type.setContent(particle);
        return new TypeDescriptor(schema,  item, model);
    }

    /**
     * Serializes schema as XSD text. A schema already held by a resource is saved through that
     * resource; otherwise it is placed in a temporary resource for the save and removed
     * afterwards, so the caller's schema is again left without a resource.
     */
    public static String printSchema(XSDSchema schema)
    {
        Resource resource = schema.eResource();
        boolean reused = !(resource == null);
        if (!reused)
        {
            URI uri = URI.createFileURI(".xsd");
            ResourceSet resourceSet = new ResourceSetImpl();
            resource = resourceSet.createResource(uri);
            resource.getContents().add(schema);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            // Save failures are rethrown unchecked, so callers need no IOException handling.
            resource.save(out, null);
        } catch (IOException e)
        {
            throw new RuntimeException(e);
        }

        if (!reused)
        {
            // remove the schema from the newly created resource
            resource.getContents().remove(schema);
        }
        // Bytes are decoded with the platform default charset.
        String s = new String(out.toByteArray());
        return s;
    }

    /**
     * Returns a separate schema object, made by saving schema to bytes and parsing them in a fresh
     * resource set, so its components are resolved from the text as a loaded file's would be. Any
     * exception is printed and null is returned.
     */
    public static XSDSchema compileSchema(XSDSchema schema)
    {
        XSDSchema compiled = null;
        try
        {
            ResourceSet resourceSet = new ResourceSetImpl();
            XSDResourceImpl res = (XSDResourceImpl) resourceSet.createResource(URI.createURI("*.xsd"));

            res.getContents().add(schema);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            res.save(out, null);
            byte[] data = out.toByteArray();

            InputStream in = new ByteArrayInputStream(data);

            ResourceSet resourceSet2 = new ResourceSetImpl();
            XSDResourceImpl xsdRes2 = (XSDResourceImpl) resourceSet2.createResource(URI.createURI("*.xsd"));

            // Reload the serialized schema so that its components get resolved
            xsdRes2.load(in, null);
            compiled = (XSDSchema)xsdRes2.getContents().get(0);
        }
        catch (Exception e) {
             e.printStackTrace();
         }
        return compiled;

    }

    /**
     * Sets prefix:name on the component's DOM element; for example, prefix "p" and name "len" give
     * attribute "p:len". A null val leaves the element untouched, and no namespace declaration is
     * added for the prefix.
     */
    public static void addForeignAttribute(XSDNamedComponent comp, String prefix, String name, String val)
    {
        String prefixName = prefix + ":" + name;
        Element el = comp.getElement();
        if (val != null)
            el.setAttribute(prefixName, val);
    }

    /**
     * A null or empty prefix looks up the bare name, otherwise prefix:name. An absent or empty
     * attribute comes back as null, so callers test only for null.
     */
    public static String getForeignAttribute(XSDNamedComponent comp, String prefix, String name)
    {
        if (prefix == null || prefix.isEmpty() == true)
            prefix = "";
        else
            prefix += ":";

        String prefixName = prefix + name;
        Element el = comp.getElement();
        String val = el.getAttribute(prefixName);
        if (val != null && val.isEmpty())
            val = null;
        return val;
    }

    /**
     * Namespace-aware variant: it matches by namespace URI and local name whatever prefix the
     * document uses, and maps an empty result to null.
     */
    public static String getForeignAttributeNS(XSDNamedComponent comp, String ns, String name)
    {
        Element el = comp.getElement();
        String val = el.getAttributeNS(ns, name);
        if (val != null && val.isEmpty())
            val = null;
        return val;
    }


    /**
     * Unlike the named-component overload, this one returns null only when the component has no
     * DOM element, and otherwise passes through the empty string DOM returns for an absent
     * attribute.
     */
    public static String getForeignAttribute(XSDConcreteComponent comp, String prefix, String name)
    {
        String prefixName = prefix + ":" + name;
        Element el = comp.getElement();
        if (el == null)
            return null;
        String val = el.getAttribute(prefixName);
        return val;
    }

    /**
     * Because e is a named component, both calls bind to the overload that maps empty values to
     * null, so the element's type is consulted only when the element itself has no non-empty
     * value.
     */
    public static String getElementForeignAttribute(XSDElementDeclaration e, String prefix, String name)
    {
        String val = getForeignAttribute(e, prefix, name);
        if (val == null)
        {
            val = getForeignAttribute(e.getType(), prefix, name);
        }
        return val;
    }

    /**
     * Element declarations get the element-then-type lookup. Any other component goes through the
     * XSDConcreteComponent overload, which can return an empty string rather than null.
     */
    public static String getElementOrAttributeForeignAttribute(XSDConcreteComponent c, String prefix, String name)
    {
        String val;
        if (c instanceof XSDElementDeclaration)
        {
            XSDElementDeclaration e = (XSDElementDeclaration)c;
             val = getElementForeignAttribute(e, prefix, name);
        }
        else
        {
             val = getForeignAttribute(c, prefix, name);
        }
        return val;
    }

    public static void addFacet(XSDSimpleTypeDefinition type, XSDConstrainingFacet constraint)
    {
        type.getFacetContents().add(constraint);
    }


    /**
     * Searches only the direct particles of group and returns the first element declaration with
     * that name. Elements inside nested groups are not found, and null means no match.
     */
    public static XSDElementDeclaration findElement(XSDModelGroup group,  String name)
    {
        List contents = group.getContents();
        if (contents == null)
            return null;
        for (Object o : contents)
        {
            XSDParticle particle = (XSDParticle)o;
            XSDTerm term = particle.getTerm();
            if (term instanceof XSDElementDeclaration)
            {
                XSDElementDeclaration element = (XSDElementDeclaration)term;
                if (name.equals( element.getName()))
                    return element;
            }
        }
        return null;
    }

    /**
     * Inserts the import at the front because XML Schema requires imports to precede the other
     * schema contents; a null schemaLocation leaves the import with only a namespace.
     */
    public static void createImport(XSDSchema mainSchema, String targetNamespace, String schemaLocation)
    {
        XSDImport impt = XSDFactory.eINSTANCE.createXSDImport();
        impt.setNamespace(targetNamespace);
        if (schemaLocation != null)
            impt.setSchemaLocation(schemaLocation);
        mainSchema.getContents().add(0, impt);
    }

    /**
     * Parses the file into a schema and runs validate(), which records diagnostics on the schema;
     * call processSchemaDiags afterwards to read them. The stream is closed by try-with-resources,
     * and I/O failures propagate.
     */
    public static XSDSchema loadSchema(String absPath) throws Exception
    {
        XSDSchema schemaSpecific = null;
        try (InputStream input = new FileInputStream(absPath))
        {
            ResourceSet resourceSet = new ResourceSetImpl();
            XSDResourceImpl xsdRes = (XSDResourceImpl) resourceSet.createResource(URI.createURI("*.xsd"));

            Map options = new HashMap();
            xsdRes.load(input, options);

            schemaSpecific = (XSDSchema)xsdRes.getContents().get(0);

            schemaSpecific.validate();
        }
        return schemaSpecific;
    }

    /**
     * Sorts every diagnostic on the schema into the container: fatal and error both become errors,
     * while warnings and information keep their level.
     */
    public static ErrorContainer processSchemaDiags(XSDSchema schemaSpecific, StringBuilder errorMsg)
    {
        ErrorContainer ret = new ErrorContainer();

        for (XSDDiagnostic diag : schemaSpecific.getAllDiagnostics())
        {
            String m = diag.getMessage();
            XSDDiagnosticSeverity sevity = diag.getSeverity();
            switch (sevity) {
                case FATAL_LITERAL: case ERROR_LITERAL:
                    ret.addError(m);
                    break;
                case WARNING_LITERAL:
                    ret.addWarning(m);
                    break;
                case INFORMATION_LITERAL:
                    ret.addInfo(m);
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    /**
     * Compares by name and target namespace rather than by object identity, so two loaded copies
     * of one type count as the same.
     */
    public static boolean isSameComponent(XSDNamedComponent c1, XSDNamedComponent c2)
    {
        return (c1.getName().equals(c2.getName()) && c1.getTargetNamespace().equals(c2.getTargetNamespace()));
    }

    /**
     * Walks the base-type chain starting at sType itself and returns the first type in one of the
     * three XML Schema namespaces. For a user type restricting xsd:int that is xsd:int, and a
     * built-in type passed in is returned unchanged. Null means no built-in was reached, including
     * when sType is null.
     */
    public static XSDSimpleTypeDefinition getXSDBaseType(XSDSimpleTypeDefinition sType)
    {
        for (XSDSimpleTypeDefinition t = sType; t != null; t = t.getBaseTypeDefinition())
        {
            String targetNamespace = t.getTargetNamespace();
            if (targetNamespace != null)
            {
                switch (targetNamespace)
                {
                    case "http://www.w3.org/1999/XMLSchema":
                    case "http://www.w3.org/2001/XMLSchema":
                    case "http://www.w3.org/2000/10/XMLSchema":
                    {
                        return t;
                    }
                }
            }
        }
        return null;
    }

    /**
     * True only for a complex type whose content is not a simple type, such as one with child
     * elements or no content. Null, simple types and complex types with simple content give false.
     */
    public static boolean isTypeHierarchical(XSDTypeDefinition type)
    {
        if (type == null)
            return false;
        if (!(type instanceof XSDComplexTypeDefinition))
            return false;
        XSDComplexTypeDefinition cType = (XSDComplexTypeDefinition)type;
        boolean bHierType = !(cType.getContent() instanceof XSDSimpleTypeDefinition);
        return bHierType;
    }
}
