package com.tibco.bw.sharedresource.copybook.model.copybook;

import com.tibco.copybook.parser.CopybookParserBase;
import com.tibco.copybook.parser.DataDefinitionBase;
import com.tibco.copybook.parser.ParserUtils;
import com.tibco.copybook.parser.cobol.CobolDataDefinition;
import com.tibco.copybook.parser.cobol.CobolParser;
import com.tibco.copybook.parser.pl1.Pl1Parser;
import com.tibco.copybook.parser.rpg.RPGLEProgramParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Joins the Copybook shared resource model and the parsed copybook: the parser of a copybook,
 * and its field configuration (binary and numeric overrides, redefine groups, float format,
 * alignment) carried from the model onto the parsed tree and back. Fields are named by their full
 * names (the dotted path below the parser's root, as DataDefinitionBase.findChild takes it).
 */
public class CopybookModelUtils {

	/**
	 * Type of the Copybook shared resource.
	 */
	public static final QName COPYBOOK_QNAME = new QName(CopybookPackage.eNS_URI, "Copybook"); //$NON-NLS-1$

	private CopybookModelUtils() {
	}

	/**
	 * @return the parser for the copybook's type, set up with the copybook's text and settings
	 */
	public static CopybookParserBase createCopybookParser(Copybook copybook) {
		return createCopybookParser(copybook, null);
	}

	/**
	 * @param cancelListener asked during the parse whether to stop; may be null
	 * @return the parser for the copybook's type, set up with the copybook's text and settings
	 */
	public static CopybookParserBase createCopybookParser(Copybook copybook,
			CopybookParserBase.CancelListener cancelListener) {
		CopybookParserBase parser;
		// Any type other than PL1 and RPG, COBOL included, gets the COBOL parser. A null type
		// makes the enum switch throw NullPointerException.
		switch (copybook.getCopybookType()) {
		case PL1:
			// A copybook with no float format passes a null mode.
			parser = new Pl1Parser(copybook.getCopybook(), copybook.isFixedFormat(),
					copybook.getFloat() == null ? null : copybook.getFloat().getName());
			break;
		case RPG:
			parser = new RPGLEProgramParser(copybook.getCopybook());
			break;
		case COBOL:
		default:
			parser = new CobolParser(copybook.getCopybook(), copybook.isFixedFormat(), true,
					copybook.isTruncBin(), copybook.isLegacyAlign());
			break;
		}
		parser.setCancelListener(cancelListener);
		return parser;
	}

	/**
	 * Carries the copybook's stored configuration onto the parsed tree: float format, alignment,
	 * binary and numeric overrides, and for each redefine group its default member, control field
	 * and the control values of its members.
	 */
	public static void applyConfig(DataDefinitionBase root, Copybook copybook) {
		if (root == null) {
			return;
		}
		// The stored names are copied into hash sets, so each visited field is looked up quickly.
		// Duplicate names collapse.
		final Set<String> binaryOverrides = new HashSet<String>(copybook.getBinaryOverrides());
		final Set<String> numericOverrides = new HashSet<String>(copybook.getNumericOverrides());
		final Map<String, RedefineGroup> groups = new HashMap<String, RedefineGroup>();
		// Groups are keyed by their redefined field. When two groups share one field, the later in
		// the list wins.
		for (RedefineGroup group : copybook.getRedefineGroups()) {
			groups.put(group.getRedefinedField(), group);
		}
		final String floatMode = copybook.getFloat() == null ? null : copybook.getFloat().getName();
		final boolean legacyAlign = copybook.isLegacyAlign();
		root.accept(new DataDefinitionBase.Visitor() {
			public void start(DataDefinitionBase def) {
				String name = def.getFullName();
				def.setFloatMode(floatMode);
				if (def instanceof CobolDataDefinition) {
					((CobolDataDefinition) def).setLegacyAlign(legacyAlign);
				}
				// Both flags are set on every field, so a name that is no longer listed clears an
				// override left from an earlier apply.
				def.setBinaryOverriden(binaryOverrides.contains(name));
				// A stored numeric override is ignored for fields that cannot take one.
				def.setNumericOverriden(def.isNumericOverrideable() && numericOverrides.contains(name));
				if (def.getRedefineGroup() == null) {
					return;
				}
				RedefineGroup group = groups.get(def.getRedefGroupTop().getFullName());
				def.setDefaultRedefine(group != null && name.equals(group.getDefaultElement()));
				// Without a stored group, the default flag, control field and values are all
				// cleared.
				String controlField = group == null ? null : ParserUtils.nullEmpty(group.getControlElement());
				def.setControlField(controlField);
				String values = null;
				if (controlField != null) {
					// Values are read only when the group has a control field. If several entries
					// name this member, the last one wins.
					for (RedefElementValue value : group.getRedefElementValues()) {
						if (name.equals(value.getRedefElement())) {
							values = ParserUtils.nullEmpty(value.getControlElementValue());
						}
					}
				}
				def.setControlFieldValues(values);
			}

			public void end(DataDefinitionBase def) {
			}
		});
	}

	/**
	 * Writes the configuration of the whole tree back into the copybook.
	 * @param dropUnmatched true to drop the stored entries of fields the tree does not have (on
	 * save); false keeps them, so a field that is away while the text is edited gets its
	 * configuration back when it returns
	 */
	public static void rebuildConfig(DataDefinitionBase root, Copybook copybook, boolean dropUnmatched) {
		if (root == null) {
			return;
		}
		// Linked sets keep the tree's visit order and drop duplicates. Retained names are appended
		// after the visited ones.
		final Set<String> binaryOverrides = new LinkedHashSet<String>();
		final Set<String> numericOverrides = new LinkedHashSet<String>();
		final List<RedefineGroup> groups = new ArrayList<RedefineGroup>();
		root.accept(new DataDefinitionBase.Visitor() {
			public void start(DataDefinitionBase def) {
				if (def.isBinaryOverriden()) {
					binaryOverrides.add(def.getFullName());
				}
				if (def.isNumericOverriden()) {
					numericOverrides.add(def.getFullName());
				}
				if (def.isRedefined()) {
					RedefineGroup group = createRedefineGroup(def);
					// A redefined field whose group has nothing configured yields null, so no
					// entry is stored for it.
					if (group != null) {
						groups.add(group);
					}
				}
			}

			public void end(DataDefinitionBase def) {
			}
		});
		if (!dropUnmatched) {
			for (String name : copybook.getBinaryOverrides()) {
				// Only names the tree lacks are kept. A name the tree has but no longer overrides
				// is dropped, which is how turning an override off gets saved.
				if (root.findChild(name) == null) {
					binaryOverrides.add(name);
				}
			}
			for (String name : copybook.getNumericOverrides()) {
				if (root.findChild(name) == null) {
					numericOverrides.add(name);
				}
			}
			for (RedefineGroup group : copybook.getRedefineGroups()) {
				DataDefinitionBase top = root.findChild(group.getRedefinedField());
				if (top == null || !top.isRedefined()) {
					// The group is copied, so the new list shares no object with the list it
					// replaces.
					groups.add(EcoreUtil.copy(group));
				}
			}
		}
		ECollections.setEList(copybook.getBinaryOverrides(), new ArrayList<String>(binaryOverrides));
		ECollections.setEList(copybook.getNumericOverrides(), new ArrayList<String>(numericOverrides));
		// Freshly built groups are never the same objects as the stored ones, so setEList would
		// always change the list. Comparing contents first leaves an unchanged list untouched.
		// Order counts.
		if (!sameGroups(copybook.getRedefineGroups(), groups)) {
			ECollections.setEList(copybook.getRedefineGroups(), groups);
		}
	}

	/**
	 * Writes the configuration of one field into the copybook: its binary and numeric override,
	 * and when it is in a redefine group, that group's configuration.
	 */
	public static void updateConfig(DataDefinitionBase def, Copybook copybook) {
		String name = def.getFullName();
		setMember(copybook.getBinaryOverrides(), name, def.isBinaryOverriden());
		setMember(copybook.getNumericOverrides(), name, def.isNumericOverriden());
		DataDefinitionBase top = def.getRedefGroupTop();
		if (top == null) {
			return;
		}
		String topName = top.getFullName();
		// The group is rebuilt from all members of its top, so a change to one field stores the
		// whole group's current state.
		RedefineGroup group = createRedefineGroup(top);
		EList<RedefineGroup> groups = copybook.getRedefineGroups();
		for (int i = 0; i < groups.size(); i++) {
			if (topName.equals(groups.get(i).getRedefinedField())) {
				// Only the first stored entry for this top is replaced or removed. An unconfigured
				// group removes it.
				if (group == null) {
					groups.remove(i);
				} else if (!EcoreUtil.equals(groups.get(i), group)) {
					groups.set(i, group);
				}
				return;
			}
		}
		if (group != null) {
			groups.add(group);
		}
	}

	/**
	 * @return a copy of the list (of its objects, for model objects), that does not change with
	 * the model
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> cloneList(Collection<T> list) {
		List<T> result = new ArrayList<T>(list.size());
		for (T item : list) {
			result.add(item instanceof EObject ? (T) EcoreUtil.copy((EObject) item) : item);
		}
		return result;
	}

	/**
	 * @return the text without the characters XML 1.0 does not allow; null for null
	 */
	public static String stripNonXMLChars(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		// The index moves by the code point's char count, so a surrogate pair is tested as one
		// character. An unpaired surrogate comes back from codePointAt as itself and is dropped.
		for (int i = 0; i < text.length();) {
			int c = text.codePointAt(i);
			if (isValidXmlChar(c)) {
				sb.appendCodePoint(c);
			}
			i += Character.charCount(c);
		}
		return sb.toString();
	}

	/**
	 * True for a character of the XML 1.0 Char production: #x9, #xA, #xD, #x20-#xD7FF and
	 * #xE000-#xFFFD. The check runs per char, so the two halves of a surrogate pair (#x10000 and
	 * above) are accepted too.
	 */
	public static boolean isValidXmlChar(char c) {
		return c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF)
				|| Character.isSurrogate(c) || (c >= 0xE000 && c <= 0xFFFD);
	}

	/**
	 * @return true when XML 1.0 allows the code point (Char production)
	 */
	public static boolean isValidXmlChar(int c) {
		// This excludes the other controls below 0x20, the surrogate range 0xD800-0xDFFF, and
		// 0xFFFE and 0xFFFF. For example, 0x0 and 0x1F are rejected.
		return c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF)
				|| (c >= 0xE000 && c <= 0xFFFD) || (c >= 0x10000 && c <= 0x10FFFF);
	}

	/**
	 * @return the stored form of the configuration of the redefine group whose top (redefined
	 * field) is given; null when none of its members is configured
	 */
	private static RedefineGroup createRedefineGroup(DataDefinitionBase top) {
		CopybookFactory factory = CopybookFactory.eINSTANCE;
		RedefineGroup group = factory.createRedefineGroup();
		group.setRedefinedField(top.getFullName());
		boolean configured = false;
		for (DataDefinitionBase member : top.getRedefineGroup()) {
			if (member.isDefaultRedefine()) {
				// If several members are marked default, the last one visited is stored.
				group.setDefaultElement(member.getFullName());
				configured = true;
			}
			// Only the first member with a control field sets the group's control element.
			if (group.getControlElement() == null && member.getControlField() != null) {
				group.setControlElement(member.getControlField());
				configured = true;
			}
			if (member.getControlFieldValues() != null) {
				RedefElementValue value = factory.createRedefElementValue();
				value.setRedefElement(member.getFullName());
				value.setControlElementValue(member.getControlFieldValues());
				group.getRedefElementValues().add(value);
				configured = true;
			}
		}
		// Returning null for an unconfigured group keeps empty groups out of the copybook.
		return configured ? group : null;
	}

	private static boolean sameGroups(List<RedefineGroup> a, List<RedefineGroup> b) {
		if (a.size() != b.size()) {
			return false;
		}
		for (int i = 0; i < a.size(); i++) {
			if (!EcoreUtil.equals(a.get(i), b.get(i))) {
				return false;
			}
		}
		return true;
	}

	private static void setMember(EList<String> list, String name, boolean member) {
		// Adding skips names already present, so each name is stored once.
		if (member && !list.contains(name)) {
			list.add(name);
		} else if (!member) {
			list.remove(name);
		}
	}
}
