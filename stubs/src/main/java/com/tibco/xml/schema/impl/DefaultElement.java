// Stand-in for the maker's schema model (not available): an element declaration, read through
// org.eclipse.xsd from the schema that holds it, with its type's content model and the foreign
// attributes written on it.
package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableMetaForeignAttribute;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDParticleContent;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.util.XSDConstants;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class DefaultElement implements SmParticleTerm {

	private static final int ELEMENT = 1;
	private static final int MODEL_GROUP = 2;
	private static final int WILDCARD = 3;

	private final XSDElementDeclaration declaration;

	public DefaultElement(XSDElementDeclaration declaration) {
		this.declaration = declaration.getResolvedElementDeclaration();
	}

	public int getComponentType() {
		return ELEMENT;
	}

	public String getName() {
		return declaration.getName();
	}

	public Iterator<?> getMetaForeignAttributes() {
		return foreignAttributes(declaration);
	}

	public SmType getType() {
		final XSDTypeDefinition type = declaration.getTypeDefinition();
		return new SmType() {
			public SmModelGroup getContentModel() {
				if (!(type instanceof XSDComplexTypeDefinition)) {
					return null;
				}
				XSDComplexTypeDefinition complex = (XSDComplexTypeDefinition) type;
				if (!(complex.getContent() instanceof XSDParticle)) {
					return null;
				}
				XSDParticleContent content = ((XSDParticle) complex.getContent()).getContent();
				return content instanceof XSDModelGroup ? new ModelGroup((XSDModelGroup) content) : null;
			}
		};
	}

	private static SmParticleTerm term(XSDParticleContent content) {
		if (content instanceof XSDElementDeclaration) {
			return new DefaultElement((XSDElementDeclaration) content);
		}
		if (content instanceof XSDModelGroup) {
			return new ModelGroup((XSDModelGroup) content);
		}
		return new Wildcard(content);
	}

	private static Iterator<MutableMetaForeignAttribute> foreignAttributes(XSDConcreteComponent component) {
		List<MutableMetaForeignAttribute> list = new ArrayList<MutableMetaForeignAttribute>();
		Element element = component.getElement();
		if (element != null) {
			NamedNodeMap attributes = element.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				final String namespace = ((Attr) attributes.item(i)).getNamespaceURI();
				if (namespace != null && !namespace.equals(XSDConstants.SCHEMA_FOR_SCHEMA_URI_2001)
						&& !namespace.equals(XSDConstants.XMLNS_URI_2000)) {
					list.add(new MutableMetaForeignAttribute() {
						public String getNamespace() {
							return namespace;
						}
					});
				}
			}
		}
		return list.iterator();
	}

	private static class ModelGroup implements SmModelGroup {
		private final XSDModelGroup group;

		ModelGroup(XSDModelGroup group) {
			this.group = group;
		}

		public int getComponentType() {
			return MODEL_GROUP;
		}

		public String getName() {
			return null;
		}

		public Iterator<?> getMetaForeignAttributes() {
			return foreignAttributes(group);
		}

		public Iterator<SmParticle> getParticles() {
			List<SmParticle> particles = new ArrayList<SmParticle>();
			for (XSDParticle particle : group.getContents()) {
				final XSDParticleContent content = particle.getContent();
				particles.add(new SmParticle() {
					public SmParticleTerm getTerm() {
						return term(content);
					}
				});
			}
			return particles.iterator();
		}
	}

	private static class Wildcard implements SmParticleTerm {
		private final XSDParticleContent wildcard;

		Wildcard(XSDParticleContent wildcard) {
			this.wildcard = wildcard;
		}

		public int getComponentType() {
			return WILDCARD;
		}

		public String getName() {
			return null;
		}

		public Iterator<?> getMetaForeignAttributes() {
			return foreignAttributes(wildcard);
		}
	}
}
