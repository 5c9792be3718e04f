// Stand-in implementation for the process engine's XML Schema components (not available): wraps
// the org.eclipse.xsd components of a schema, so the run time reads the schema exactly as it was
// built or loaded, foreign attributes included (read from the components' DOM elements). Wrappers
// are equal when they wrap the same component.
package stubs.genxdm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;

import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDConstrainingFacet;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDMinFacet;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDModelGroupDefinition;
import org.eclipse.xsd.XSDNamedComponent;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.util.XSDConstants;
import org.genxdm.exceptions.AtomCastException;
import org.genxdm.typed.types.AtomBridge;
import org.genxdm.xs.components.ElementDefinition;
import org.genxdm.xs.components.ModelGroup;
import org.genxdm.xs.components.ParticleTerm;
import org.genxdm.xs.components.SchemaComponent;
import org.genxdm.xs.components.SchemaParticle;
import org.genxdm.xs.constraints.ModelGroupUse;
import org.genxdm.xs.constraints.ValueConstraint;
import org.genxdm.xs.facets.Facet;
import org.genxdm.xs.facets.FacetKind;
import org.genxdm.xs.facets.FractionDigits;
import org.genxdm.xs.facets.Limit;
import org.genxdm.xs.facets.TotalDigits;
import org.genxdm.xs.types.ComplexType;
import org.genxdm.xs.types.ContentType;
import org.genxdm.xs.types.NativeType;
import org.genxdm.xs.types.SimpleType;
import org.genxdm.xs.types.Type;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public final class XsdComponents {

	private XsdComponents() {
	}

	/** The element definition of a declaration (a reference stands for the declaration it names). */
	public static ElementDefinition element(XSDElementDeclaration decl) {
		return decl == null ? null : new XsdElement(decl.getResolvedElementDeclaration());
	}

	static Type type(XSDTypeDefinition type) {
		if (type instanceof XSDSimpleTypeDefinition)
			return new XsdSimpleType((XSDSimpleTypeDefinition) type);
		return new XsdComplexType((XSDComplexTypeDefinition) type);
	}

	private abstract static class Wrapper<C extends XSDConcreteComponent> {
		final C c;

		Wrapper(C c) {
			this.c = c;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Wrapper && ((Wrapper<?>) o).c == c;
		}

		@Override
		public int hashCode() {
			return System.identityHashCode(c);
		}
	}

	private abstract static class Named<C extends XSDNamedComponent> extends Wrapper<C> implements SchemaComponent {
		Named(C c) {
			super(c);
		}

		@Override
		public String getForeignAttributeValue(QName name) {
			Element e = c.getElement();
			if (e == null)
				return null;
			if (e.hasAttributeNS(name.getNamespaceURI(), name.getLocalPart()))
				return e.getAttributeNS(name.getNamespaceURI(), name.getLocalPart());
			// An attribute written by a DOM Level 1 call as "prefix:name" has no namespace of its
			// own until the document is parsed again: resolve its prefix on the element.
			NamedNodeMap attrs = e.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++) {
				Attr a = (Attr) attrs.item(i);
				String qname = a.getName();
				int colon = qname.indexOf(':');
				if (a.getNamespaceURI() == null && colon > 0 && qname.substring(colon + 1).equals(name.getLocalPart())
						&& name.getNamespaceURI().equals(c.getSchema() == null ? null
								: c.getSchema().getQNamePrefixToNamespaceMap().get(qname.substring(0, colon))))
					return a.getValue();
			}
			return null;
		}

		@Override
		public String getLocalName() {
			return c.getName();
		}

		@Override
		public String getTargetNamespace() {
			String ns = c.getTargetNamespace();
			return ns == null ? "" : ns;
		}

		@Override
		public String toString() {
			return c.getName();
		}
	}

	private static final class XsdElement extends Named<XSDElementDeclaration> implements ElementDefinition {
		XsdElement(XSDElementDeclaration c) {
			super(c);
		}

		@Override
		public Type getType() {
			return type(c.getTypeDefinition());
		}

		@Override
		public QName getName() {
			return new QName(getTargetNamespace(), c.getName());
		}

		@Override
		public ValueConstraint getValueConstraint() {
			final String lexical = c.getLexicalValue();
			if (lexical == null || !(c.getTypeDefinition() instanceof XSDSimpleTypeDefinition))
				return null;
			final NativeType type = ((SimpleType) getType()).getNativeType();
			return new ValueConstraint() {
				@Override
				public <A> Iterable<A> getValue(AtomBridge<A> bridge) {
					try {
						return Collections.singletonList(bridge.compile(lexical, type));
					} catch (AtomCastException e) {
						throw new IllegalStateException(e);
					}
				}
			};
		}
	}

	private static final class XsdComplexType extends Named<XSDComplexTypeDefinition> implements ComplexType {
		XsdComplexType(XSDComplexTypeDefinition c) {
			super(c);
		}

		@Override
		public ContentType getContentType() {
			return new ContentType() {
				@Override
				public ModelGroupUse getContentModel() {
					if (!(c.getContentType() instanceof XSDParticle))
						return null;
					final ParticleTerm term = new XsdParticle((XSDParticle) c.getContentType()).getTerm();
					if (!(term instanceof ModelGroup))
						return null;
					return new ModelGroupUse() {
						@Override
						public ModelGroup getTerm() {
							return (ModelGroup) term;
						}
					};
				}
			};
		}
	}

	private static final class XsdSimpleType extends Named<XSDSimpleTypeDefinition> implements SimpleType {
		XsdSimpleType(XSDSimpleTypeDefinition c) {
			super(c);
		}

		/** The nearest built-in type on the base type chain that has a constant. */
		@Override
		public NativeType getNativeType() {
			for (XSDSimpleTypeDefinition t = c; t != null; t = t.getBaseTypeDefinition()) {
				if (XSDConstants.isSchemaForSchemaNamespace(t.getTargetNamespace()) && t.getName() != null) {
					try {
						return NativeType.valueOf(t.getName().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase());
					} catch (IllegalArgumentException e) {
						// not one of the constants: try its base type
					}
				}
				if (t.getBaseTypeDefinition() == t)
					break;
			}
			return NativeType.STRING;
		}

		/** A built-in type has no facets here; a derived type has its effective facets. */
		@Override
		public Facet getFacetOfKind(FacetKind kind) {
			if (XSDConstants.isSchemaForSchemaNamespace(c.getTargetNamespace()))
				return null;
			switch (kind) {
			case TotalDigits:
				final XSDConstrainingFacet total = c.getEffectiveTotalDigitsFacet();
				return total == null ? null : (TotalDigits) () -> c.getEffectiveTotalDigitsFacet().getValue();
			case FractionDigits:
				final XSDConstrainingFacet fraction = c.getEffectiveFractionDigitsFacet();
				return fraction == null ? null : (FractionDigits) () -> c.getEffectiveFractionDigitsFacet().getValue();
			// Every kind other than TotalDigits and FractionDigits is answered from the inclusive
			// minimum facet alone. An exclusive minimum gives null, and a kind such as a maximum
			// or a pattern gets the minimum, unlike genxdm types, which give the facet of the kind
			// asked for.
			default:
				final XSDMinFacet min = c.getEffectiveMinFacet();
				if (min == null || !min.isInclusive())
					return null;
				final NativeType type = getNativeType();
				return new Limit() {
					@Override
					public <A> A getLimit(AtomBridge<A> bridge) {
						try {
							return bridge.compile(min.getLexicalValue(), type);
						} catch (AtomCastException e) {
							throw new IllegalStateException(e);
						}
					}
				};
			}
		}
	}

	private static final class XsdModelGroup extends Wrapper<XSDModelGroup> implements ModelGroup {
		XsdModelGroup(XSDModelGroup c) {
			super(c);
		}

		@Override
		public SmCompositor getCompositor() {
			switch (c.getCompositor().getValue()) {
			case XSDCompositor.CHOICE:
				return SmCompositor.Choice;
			case XSDCompositor.ALL:
				return SmCompositor.All;
			default:
				return SmCompositor.Sequence;
			}
		}

		@Override
		public List<SchemaParticle> getParticles() {
			List<SchemaParticle> result = new ArrayList<SchemaParticle>();
			for (XSDParticle p : c.getContents())
				result.add(new XsdParticle(p));
			return result;
		}
	}

	private static final class XsdParticle extends Wrapper<XSDParticle> implements SchemaParticle {
		XsdParticle(XSDParticle c) {
			super(c);
		}

		@Override
		public ParticleTerm getTerm() {
			Object content = c.getContent();
			if (content instanceof XSDElementDeclaration)
				return element((XSDElementDeclaration) content);
			if (content instanceof XSDModelGroupDefinition)
				return new XsdModelGroup(((XSDModelGroupDefinition) content).getResolvedModelGroupDefinition().getModelGroup());
			if (content instanceof XSDModelGroup)
				return new XsdModelGroup((XSDModelGroup) content);
			return null;
		}

		@Override
		public boolean isMaxOccursUnbounded() {
			return c.getMaxOccurs() == XSDParticle.UNBOUNDED;
		}

		@Override
		public int getMaxOccurs() {
			return c.getMaxOccurs();
		}
	}
}
