package com.tibco.bw.tools.migrator.v6.palette.dataconversion.sharedResource;

import com.tibco.bw.migration.ILogger;
import com.tibco.copybook.parser.CopybookParserBase;
import com.tibco.copybook.parser.DataDefinitionBase;
import com.tibco.copybook.parser.ParserUtils;
import com.tibco.copybook.parser.cobol.CobolParser;
import com.tibco.xml.datamodel.XiNode;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

public class CopybookConfigData {

	private static final String COPYBOOK_SCHEMA_ROOT = "CopybookSchema";
	/**
	 * Group property name
	 */
	public static final String REDEF_GROUP_HEADER_PROPERTY="redefineGroups";

	/**
	 * Group property name
	 */
	public static final String REDEF_GROUP_PROPERTY="redefineGroup";

	/**
	 * Binary override header name
	 */
	public static final String BINARY_OVERRIDES_HEADER_PROPERTY="binaryOverrides";

	/**
	 * Numeric override header name
	 */
	public static final String NUMERIC_OVERRIDES_HEADER_PROPERTY="numericOverrides";


	/**
	 * Number of bytes holding the length
	 */
	public static int NUM_LENGTH=10;

	/**
	 * Name property name
	 */
	public static final String NAME_PROPERTY="name";

	/**
	 * Multi root copybook property name
	 */
	public static final String MULTI_ROOT_PROPERTY="multiRootCopybook";

	//
	// Parsed version of the configuration data
	//
	private HashMap<String, RedefineData> redefinesTable = null;
	private ArrayList<RedefineData> redefineGroups = null;
	private boolean mergeDone = false;
	private HashSet<String> binaryOverrides = null;
	private HashSet<String> numericOverrides = null;

	//
	// Non parsed version of the configuration data
	//
	private boolean fixedFormat = true;
	private String sourceCode = null;
	private ILogger logger;

	/**
	 * Flag for multi root copybooks
	 */
	private boolean multiRoot;
	private DataDefinitionBase rootDef;

	public CopybookConfigData(DataDefinitionBase node, ILogger logger) {
		this.rootDef = node;

		this.logger = logger;
		if (node != null) {
			// More than one top-level child marks a multi-root copybook, which turns on schema
			// prefix stripping.
			this.multiRoot = node.getChildrenList().size() > 1;
		}
	}

	public void readFromLegacy(String configData, String typeName) {
		InputStream in = new java.io.ByteArrayInputStream(configData.getBytes());
		try {
			String customData = null;
			// Legacy layout: "<TIBCO Config>" header, a 10-character decimal length, that many
			// characters of config data, 16 skipped characters, then the copybook source up to the
			// end.
			if (CopybookConfigData.readTIBCOHeader(in)) {
				long length = CopybookConfigData.getLength(in);
				customData = CopybookConfigData.readString(in, (int) length);
				CopybookConfigData.readString(in, 16);
			} else {
				// Without a header the stream is rewound to the start so the 14 bytes peeked are
				// read back as source; a ByteArrayInputStream resets to position 0 when no mark
				// was set.
				in.reset();
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (;;) {
				int b = in.read();
				if (b == -1) {
					break;
				}
				out.write(b);
			}
			this.sourceCode = new String(out.toByteArray());
			out.close();
			// Must run before the parser is built, because the first config line sets the fixed or
			// free format the parser is given.
			loadNonXmlFormat(customData);
			CopybookParserBase parser = new CobolParser(this.sourceCode,
					this.isFixedFormat(), true, false, true);
			if (!parser.parse("")) {
				this.logger
						.warn("\""
								+ typeName
								+ "\" copybook is invalid, could not re-create the field configuration");
			}
			this.rootDef = parser.getRootDef();
			// Recomputed from the parsed tree, since the tree given to the constructor is replaced
			// here.
			this.multiRoot = this.rootDef.getChildrenList().size() > 1;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * @return whether a TIBCO header was read
	 */
	public static boolean readTIBCOHeader(InputStream in) throws IOException {
		String tibcoTag = "<TIBCO Config>";
		String txt = CopybookConfigData.readString(in, tibcoTag.length());
		// Only the first six characters are compared, so any text starting with "<TIBCO" counts as
		// a header.
		if (txt.indexOf("<TIBCO") == 0) {
			// There is TIBCO tag, reading the actual data.
			return true;
		}
		return false;
	}

	public static String readString(InputStream in, int sz) throws IOException {
		byte[] buf = new byte[sz];
		// A single read may return fewer than sz bytes; the rest of the buffer then stays zero.
		in.read(buf);
		return new String(buf);
	}

	public static long getLength(InputStream in) throws NumberFormatException,
			IOException {
		// The length field is exactly NUM_LENGTH characters and must parse as a decimal long, or
		// NumberFormatException is thrown.
		return new Long(CopybookConfigData.readString(in,
				CopybookConfigData.NUM_LENGTH)).longValue();
	}

	/**
	 * Checks fixed format flag.
	 */
	public boolean isFixedFormat() {
		return this.fixedFormat;
	}

	/**
	 * @return copybook source code, if was loaded through
	 *         readFromLegacy().
	 */
	public String getSourceCode() {
		return this.sourceCode;
	}

	private String stripSchemaPrefix(String from) {
		if (from == null) {
			return null;
		}
		if (this.multiRoot == false) {
			return from;
		}
		// Only multi-root copybooks carry the "CopybookSchema" prefix plus one separator
		// character, for example "CopybookSchema.REC.FIELD" becomes "REC.FIELD".
		return from.startsWith(CopybookConfigData.COPYBOOK_SCHEMA_ROOT) ? from
				.substring(CopybookConfigData.COPYBOOK_SCHEMA_ROOT.length() + 1)
				: from;
	}

	/**
	 * Checks for overriding binary fields.
	 */
	public boolean isBinaryOverridden(DataDefinitionBase node) {
		return this.binaryOverrides == null ? false : this.binaryOverrides
				.contains(node.getFullName());
	}

	/**
	 * Checks for overriding numeric fields.
	 */
	public boolean isNumericOverridden(DataDefinitionBase node) {
		if (!node.isNumericOverrideable()) {
			return false;
		}
		return this.numericOverrides == null ? false : this.numericOverrides
				.contains(node.getFullName());
	}

	public HashMap<String, RedefineData> getRedefinesTable() {
		return this.redefinesTable;
	}

	public HashSet<String> getBinaryOverrides() {
		return this.binaryOverrides;
	}

	public HashSet<String> getNumericOverrides() {
		return this.numericOverrides;
	}

	private HashMap<String, RedefineData> collectRedefines(
			DataDefinitionBase node, HashMap<String, RedefineData> map) {
		if (map == null) {
			map = new HashMap<String, RedefineData>();
		}
		if (this.redefinesTable == null) {
			this.redefinesTable = new HashMap<String, RedefineData>();
		}
		if (node.isRedefined() || node.doesRedefine()) {
			DataDefinitionBase redefinedNode;
			DataDefinitionBase redefiningNode;
			if (node.isRedefined()) {
				// Only the first redefining field is taken as the partner; others are reached
				// through the redefined node when its group is used.
				redefiningNode = (DataDefinitionBase) node.getRedefinedBy()
						.get(0);
				redefinedNode = node;
			} else {
				redefiningNode = node;
				redefinedNode = node.getRedefines();
			}

			RedefineData data = null;

			// This name comes from the redefined node and serves as the map key and stored
			// redefinedField, so the table is always keyed by the field that is redefined,
			// whichever side of the pair was visited.
			String redefiningFullName = redefinedNode.getFullName();
			String redefinedFullName = redefiningNode.getFullName();

			// The pair is seen twice, once from each side; the map check makes the second visit a
			// no-op, so each redefined field gets exactly one entry.
			data = map.get(redefiningFullName);
			if (data == null) {
				// Try to resolve the configuration
				boolean foundFromConfigData = false;
				// Looks up the configured data first by the redefined field name, then by the
				// other field's name; a hit on either is cleaned against the current tree before
				// use.
				data = this.redefinesTable.get(redefiningFullName);
				if (data == null) {
					data = this.redefinesTable.get(redefinedFullName);
					if (data == null) {
						// With no configuration, a fresh group defaults to the redefined field
						// itself.
						data = new RedefineData();
						data.redefinedField = redefiningFullName;

						data.defaultField = redefiningFullName;	
					} else {
						foundFromConfigData = true;
					}
					data.redefinedField = redefiningFullName;
				} else {
					foundFromConfigData = true;
				}
				if (foundFromConfigData) {
					mergeRedefineData(redefinedNode, data);
				}
				map.put(redefiningFullName, data);
			}
		}
		// Recurse into the children
		for (Iterator<DataDefinitionBase> it = node.getChildrenList().values().iterator(); it.hasNext();) {
			collectRedefines(it.next(), map);
		}
		return map;
	}

	protected void mergeRedefineData(DataDefinitionBase redefinedNode, RedefineData data) {
		DataDefinitionBase root = redefinedNode.getRoot();
		String redefinedFullName = redefinedNode.getFullName();
		// Both names come from the redefined node, so any stale or unmatched default falls back to
		// the redefined field.
		String redefiningFullName = redefinedNode.getFullName();
		//
		// Cleanup control element
		//
		if (data.controlField != null) {
			// A control field that no longer exists in the tree drops its values too, so a control
			// value never outlives its field.
			if (root.findChild(stripSchemaPrefix(data.controlField)) == null) {
				data.controlField = null;
				data.controlValues = null;
			}
		}
		//
		// Cleanup default elements
		//
		if (data.defaultField == null) {
			data.defaultField = redefiningFullName;
		} else {
			DataDefinitionBase d = root.findChild(stripSchemaPrefix(data.defaultField));
			if(d == null){
				data.defaultField = redefiningFullName;
			}else{
				boolean changed = true;
				String fullName = d.getFullName();
				// Testing for field that can be safely redefined
				if ((d.doesRedefine() && d.getRedefines().getFullName()
						.equals(redefinedFullName))
						|| (d.isRedefined() && fullName.equals(redefinedFullName))) {
					changed = false;
				}
				if (changed) {
					data.defaultField = redefiningFullName;
				}
			}
		}
	}

	private static void qualifyControlValues(DataDefinitionBase parent,
			RedefineData data) {
		// The clone keeps the node's own redefinedBy list unchanged when the node itself is put in
		// front.
		Vector<DataDefinitionBase> redefinings = (Vector<DataDefinitionBase>) parent.getRedefinedBy().clone();
		redefinings.add(0, parent);
		// Qualify the field names
		for (Iterator<DataDefinitionBase> iterator = redefinings.iterator(); iterator
				.hasNext();) {
			DataDefinitionBase node = iterator.next();
			if (data.controlValues != null) {
				// Values keyed by a simple name are re-keyed by full name, unless a full-name
				// entry is already there; for example "CarWheelType" becomes
				// "CarTypes[0].CarWheelType".
				if (data.controlValues.get(node.getFullName()) == null) {
					String c2 = data.controlValues.get(node.getName());
					if (c2 != null) {
						data.controlValues.remove(node.getName());
						data.controlValues.put(node.getFullName(), c2);
					}
				}
			}
		}
	}

	private static void qualifyDefaultField(DataDefinitionBase parent,
			RedefineData data) {
		Vector<DataDefinitionBase> redefinings = (Vector<DataDefinitionBase>) parent.getRedefinedBy().clone();
		redefinings.add(0, parent);
		// Qualify the field name
		for (Iterator<DataDefinitionBase> iterator = redefinings.iterator(); iterator
				.hasNext();) {
			DataDefinitionBase node = iterator.next();
			// The first field of the group whose simple name matches wins; if none matches, the
			// default is cleared to null.
			if (data.defaultField.equals(node.getName())) {
				data.defaultField = node.getFullName();
				return;
			}
		}
		// No matching field found
		data.defaultField = null;
	}

	/**
	 * Finds field in config data FAQ: Which way is best for locating a field
	 * from a non qualified name?
	 * <ol>
	 * <li>First search in referencing node's siblings(Same scope)</li>
	 * <li>Looking for the field in scope of parents of referencing field</li>
	 * <li>Finally using a depth search first and taking the first field
	 * encountered with same name.</li>
	 * </ol>
	 */
	private static DataDefinitionBase findField(DataDefinitionBase refer,
			String targetName) {
		DataDefinitionBase n;
		n = findInScope(refer, targetName);
		if (n != null) {
			return n;
		}
		return CopybookConfigData.findFirstField(refer, targetName);
	}

	/**
	 * Finds a sibling in current scope FAQ: Which way is best for locating a
	 * field from a non qualified name?
	 * <ol>
	 * <li>First search in referencing node's siblings(Same scope)</li>
	 * <li>Looking for the field in scope of parents of referencing field</li>
	 * <li>Finally using a depth search first and taking the first field
	 * encountered with same name.</li>
	 * </ol>
	 */
	private static DataDefinitionBase findInScope(DataDefinitionBase refer,
			String targetName) {
		// Walks up from the referring node, checking each ancestor's name and its parent's
		// children; the nearest scope wins before a whole-tree search is tried.
		if (targetName.equals(refer.getName())) {
			return refer;
		}
		DataDefinitionBase parent = refer.getParent();
		if (parent == null) {
			return null;
		} else {
			for (Iterator<DataDefinitionBase> it = parent.getChildrenList()
					.values().iterator(); it.hasNext();) {
				DataDefinitionBase n = it.next();
				if (targetName.equals(n.getName())) {
					return n;
				}
			}
			return findInScope(parent, targetName);
		}
	}

	//
	// Locate the root
	//
	static public DataDefinitionBase findRoot(DataDefinitionBase node) {
		while (node.getParent() != null) {
			node = node.getParent();
		}
		return node;
	}

	/**
	 * Finds field by depth first search, raw FAQ: Which way is best for
	 * locating a field from a non qualified name?
	 * <ol>
	 * <li>First search in referencing node's siblings(Same scope)</li>
	 * <li>Looking for the field in scope of parents of referencing field</li>
	 * <li>Finally using a depth search first and taking the first field
	 * encountered with same name.</li>
	 * </ol>
	 */
	static public DataDefinitionBase findFirstField(
			DataDefinitionBase startNode, String targetName) {
		return CopybookConfigData.findDescendant(
				CopybookConfigData.findRoot(startNode), targetName);
	}

	/**
	 * Find node of a given simple name(non-fully qualified name), raw.
	 * 
	 */
	static private DataDefinitionBase findDescendant(DataDefinitionBase node,
			String targetName) {
		// Depth-first, children in the order the children list yields them; the first match is
		// returned, so duplicate simple names resolve to the earliest one.
		if (targetName.equals(node.getName())) {
			return node;
		}
		for (Iterator<DataDefinitionBase> it = node.getChildrenList().values()
				.iterator(); it.hasNext();) {
			DataDefinitionBase child = it.next();
			DataDefinitionBase n = CopybookConfigData.findDescendant(child,
					targetName);
			if (n != null) {
				return n;
			}
		}
		return null;
	}

	static private DataDefinitionBase findChildByName(DataDefinitionBase node,
			String targetName) {
		// The label and continue have no effect; this is a plain first-match scan of direct
		// children.
		OUTER_LOOP: for (Iterator<DataDefinitionBase> it = node
				.getChildrenList().values().iterator(); it.hasNext();) {
			DataDefinitionBase child = it.next();
			if (targetName.equals(child.getName())) {
				return child;
			}
			continue OUTER_LOOP;
		}
		return null;
	}

	/**
	 * Loads the configuration data from the legacy non-XML format.
	 */
	public void loadNonXmlFormat(String data) {
		// Resets all parsed state, so a later merge only binds groups from this data; an empty or
		// blank input leaves an empty group list.
		this.redefineGroups = new ArrayList<RedefineData>();
		this.redefinesTable = null;
		this.binaryOverrides = null;
		this.numericOverrides = null;
		if (data == null || data.trim().length() == 0) {
			return;
		}
		// First line holds the format flag
		StringTokenizer tk = new StringTokenizer(data, "\n");
		int lineCount = 0;
		ArrayList<String> groupData = new ArrayList<String>();
		while (tk.hasMoreTokens()) {
			String t = tk.nextToken().trim();
			if (lineCount == 0) {
				// Format is fixed unless the first line is exactly "n"; that line is never a
				// group.
				if (t.equals("n")) {
					this.fixedFormat = false;
				}
				lineCount++;
				continue;
			}
			groupData.add(t);
			lineCount++;
		}
		for (int i = 0; i < groupData.size(); i++) {
			String line = groupData.get(i);
			StringTokenizer tk2 = new StringTokenizer(line, ",");
			// set once a discriminant flag was read
			int type = 0;
			// position of the tokens following the discriminant flag
			int position = 0;
			RedefineData d = new RedefineData();
			while (tk2.hasMoreTokens()) {
				String t = tk2.nextToken();
				// discriminant
				if (t.equals("y")) {
					type = 1;
					position++;
					continue;
				} else if (t.equals("n")) {
					continue;
				}
				if (type == 1) {
					// grab discriminants
					if (position == 1) {
						// control field
						d.controlField = t;
						position++;
					} else if (position == 2) {
						StringTokenizer tk3 = new StringTokenizer(t, "=");
						String c1 = null, c2 = null;
						while (tk3.hasMoreTokens()) {
							if (c1 == null) {
								c1 = tk3.nextToken();
							} else {
								c2 = tk3.nextToken();
							}
						}
						if (c1 != null && c2 != null) {
							d.controlValues.put(c1, c2);
						}
					}
				} else {
					d.defaultField = t;
				}
			}
			this.redefineGroups.add(d);
		}
	}

	/**
	 * Redefines must be read before overrides only in that both reset state independently; order
	 * between the two override sets does not matter.
	 */
	public void read(XiNode top) {
		this.readRedefines(top);
		this.binaryOverrides = CopybookConfigData.readOverrides(top,
				CopybookConfigData.BINARY_OVERRIDES_HEADER_PROPERTY);
		this.numericOverrides = CopybookConfigData.readOverrides(top,
				CopybookConfigData.NUMERIC_OVERRIDES_HEADER_PROPERTY);
	}

	/**
	 * Returns null in case of a missing or empty tag, the resulting set
	 * otherwise
	 */
	static public HashSet<String> readOverrides(XiNode top, String tag) {
		XiNode overridesNode = XiNodeUtils.getChildNode(top, tag);
		if (overridesNode == null) {
			return null;
		}
		HashSet<String> overrides = null;
		String[] list = XiNodeUtils.getChildNodeValues(overridesNode,
				CopybookConfigData.NAME_PROPERTY);
		// A present but empty tag returns null, the same as a missing tag, so callers cannot tell
		// them apart.
		if (list == null || list.length == 0) {
			return null;
		}
		overrides = new HashSet<String>(list.length);
		for (String s : list) {
			overrides.add(s);
		}
		return overrides;
	}

	protected void readRedefines(XiNode top) {
		this.redefinesTable = new HashMap<String, RedefineData>();
		this.redefineGroups = new ArrayList<RedefineData>();
		TreeMap<Integer, RedefineData> redefines = new TreeMap<Integer, RedefineData>();

		XiNode redefineHeader = XiNodeUtils.getChildNode(top,
				CopybookConfigData.REDEF_GROUP_HEADER_PROPERTY);
		if (redefineHeader == null) {
			return;
		}
		XiNode[] groups = XiNodeUtils.getChildNodes(redefineHeader,
				CopybookConfigData.REDEF_GROUP_PROPERTY);
		for (int i = 0; i < groups.length; i++) {
			RedefineData w = new RedefineData();
			String name = XiNodeUtils.getChildNodeValue(groups[i],
					CopybookConfigData.NAME_PROPERTY);
			boolean hasControl = Boolean.valueOf(XiNodeUtils
					.getChildNodeValue(groups[i],
							"hasControlElement"));
			w.redefinedField = XiNodeUtils.getChildNodeValue(groups[i],
					"redefinedField");
			if (hasControl) {
				w.controlField = XiNodeUtils.getChildNodeValue(groups[i],
						"controlElement");
				XiNode redefineValues = XiNodeUtils.getChildAtPath(groups[i],
						"redefElementValues");
				if (redefineValues != null) {
					XiNode[] rValues = XiNodeUtils.getChildNodes(
							redefineValues,
							"redefElementValue");
					for (int j = 0; j < rValues.length; j++) {
						String redefinedElement = XiNodeUtils
								.getChildNodeValue(rValues[j],
										"redefElement");
						String controlElementValue = XiNodeUtils
								.getChildNodeValue(
										rValues[j],
										"controlElementValue");
						if (redefinedElement != null
								&& controlElementValue != null) {
							w.controlValues.put(redefinedElement,
									controlElementValue);
						}
					}
				}
			}
			w.defaultField = XiNodeUtils.getChildNodeValue(groups[i],
					"defaultElement");
			//
			// If redefined field present, use it, ignore name property, else
			// try to get ordering from name
			//
			if (w.redefinedField != null) {
				this.redefinesTable.put(w.redefinedField, w);
			} else {
				boolean computed = false;
				if (name != null
						&& name.length() > "redefine".length()) {
					String s = name
							.substring("redefine".length());
					try {
						Integer index = new Integer(s);
						redefines.put(index, w);
						computed = true;
					} catch (NumberFormatException nfe) {
					}
				}
				if (!computed) {
					String msg = "name entry "
							+ name
							+ "is invalid, ignoring this redefine group";
					this.logger.warn(msg);
				}
			}
		}
		// Apply configurations starting from smallest index first
		for (RedefineData d : redefines.values()) {
			this.redefineGroups.add(d);
		}
	}

	private HashSet<String> resolveOverrides(DataDefinitionBase root,
			HashSet<String> overrides) {
		if (overrides == null) {
			return null;
		}
		HashSet<String> set = new HashSet<String>(overrides.size());
		collectOverrides(root, overrides, set);
		return set;
	}

	private void collectOverrides(DataDefinitionBase node,
			HashSet<String> from, HashSet<String> to) {
		// Only leaf fields are checked, so override names that point at groups or at fields
		// missing from the tree are dropped.
		if (node.hasChildren()) {
			for (DataDefinitionBase child : (Collection<DataDefinitionBase>) (Collection) node.getChildrenList().values()) {
				collectOverrides(child, from, to);
			}
		} else {
			String fullName = node.getFullName();
			if (from.contains(fullName)) {
				to.add(fullName);
			}
		}
	}

	/**
	 * Binds the ordered redefine groups to the redefined fields in document
	 * order. <br>
	 * Tokens for control values don't have to be fully qualified:
	 * CarTypes[0].CarWheelType maybe given as just CarWheelType
	 * 
	 * @return a map of fully qualified redefined element name to redefine
	 *         data
	 */
	private HashMap<String, RedefineData> collectRedefineGroups(
			DataDefinitionBase node, HashMap<String, RedefineData> map,
			Point tracking) {
		if (map == null) {
			map = new HashMap<String, RedefineData>(this.redefineGroups.size());
			// A null map marks the top-level call; the Point is a shared counter (only x is used)
			// that survives the recursion, which is why an int would not do.
			tracking = new Point(0, 0);
		}
		// Once every ordered group has been handed out, the rest of the tree is not walked, so
		// fields past that point get no group.
		if (tracking.x >= this.redefineGroups.size()) {
			return map;
		}
		if (node.isRedefined()) {
			RedefineData d = this.bindRedefineData(node, tracking);
			if (d != null) {
				map.put(node.getFullName(), d);
			}
		}
		for (Iterator<DataDefinitionBase> it = node.getChildrenList().values()
				.iterator(); it.hasNext();) {
			collectRedefineGroups(it.next(), map, tracking);
		}
		return map;
	}

	private RedefineData bindRedefineData(DataDefinitionBase node, Point tracking) {
		RedefineData w = new RedefineData();
		// Takes the next group in order and advances the shared cursor, so the n-th redefined
		// field met in document order gets the n-th group; the new instance made just above is
		// never used.
		w = this.redefineGroups.get(tracking.x++);
		w.redefinedField = node.getFullName();
		DataDefinitionBase root = node.getRoot();
		//
		// Control element
		//
		if (w.controlField != null) {
			//
			// Attempt to relocate control field
			//
			if (root.findChild(w.controlField) == null) {
				DataDefinitionBase resolved = CopybookConfigData.findField(
						node, w.controlField);
				if (resolved != null) {
					w.controlField = resolved.getFullName();
				} else {
					w.controlField = null;
					w.controlValues = null;
				}
			}
			//
			// Attempt to compute and resolve control field values
			//
			CopybookConfigData.qualifyControlValues(node, w);
		}
		//
		// Compute default elements
		//
		if (w.defaultField != null) {
			if (root.findChild(w.defaultField) == null) {
				CopybookConfigData.qualifyDefaultField(node, w);
			}
		}
		return w;
	}

	/**
	 * Order matters: legacy groups are bound and names stripped of the schema prefix first, then
	 * the table is rebuilt from the tree, and overrides are filtered to existing leaves last.
	 */
	public void merge() {
		this.prepareGroups();
		this.redefinesTable = this.collectRedefines(this.rootDef, null);
		// Do a check on over rides as well.
		this.binaryOverrides = this.resolveOverrides(this.rootDef, this.binaryOverrides);
		this.numericOverrides = this.resolveOverrides(this.rootDef, this.numericOverrides);
	}

	/**
	 * Binds the legacy redefine groups to the copybook and strips the schema
	 * prefix from the stored field names.
	 */
	private void prepareGroups() {
		this.bindGroups(this.rootDef);
		this.finishMerge(this.rootDef);
	}

	/**
	 * Renames the redefine data and overrides once.
	 */
	private void finishMerge(DataDefinitionBase root) {
		// Runs at most once per instance, so a second merge does not strip the prefix again.
		if (this.mergeDone) {
			return;
		}
		this.mergeDone = true;
		if (this.redefinesTable != null && this.redefinesTable.size() > 0) {
			this.redefinesTable = this.renameRedefines(this.redefinesTable,
					root);
		}
		// Rename over rides also
		this.numericOverrides = this.renameOverrides(root, this.numericOverrides);
		this.binaryOverrides = this.renameOverrides(root, this.binaryOverrides);
	}

	private void bindGroups(DataDefinitionBase root) {
		if (this.redefineGroups == null || this.redefineGroups.size() == 0) {
			return;
		}
		HashMap<String, RedefineData> bound = this.collectRedefineGroups(root, null, null);
		if (this.redefinesTable != null) {
			bound.putAll(this.redefinesTable);
		}
		this.redefinesTable = bound;
		// Cleared after binding so groups cannot be bound a second time.
		this.redefineGroups = null;
	}

	private HashMap<String, RedefineData> renameRedefines(
			HashMap<String, RedefineData> map, DataDefinitionBase newRoot) {
		if (map == null) {
			return null;
		}
		String key;
		HashMap<String, RedefineData> tmp = new HashMap<String, RedefineData>();
		for (Iterator<String> it = map.keySet().iterator(); it.hasNext();) {
			key = it.next();
			RedefineData d = this.renameGroup(map.get(key));
			// Entries are re-keyed by their stripped redefinedField; two keys that strip to the
			// same name keep only one.
			tmp.put(d.redefinedField, d);
		}
		return tmp;
	}

	private HashSet<String> renameOverrides(DataDefinitionBase newRoot, HashSet<String> overrides) {
		if (overrides == null) {
			return null;
		}
		HashSet<String> tmp = new HashSet<String>(overrides.size());
		for (Iterator<String> it = overrides.iterator(); it.hasNext();) {
			String key = it.next();
			tmp.add(this.stripSchemaPrefix(key));
		}
		return tmp;
	}

	private RedefineData renameGroup(RedefineData data) {
		RedefineData tmp = new RedefineData();
		tmp.redefinedField = this.stripSchemaPrefix(data.redefinedField);
		if (data.controlField != null) {
			tmp.controlField = this.stripSchemaPrefix(data.controlField);
		}
		if (data.defaultField != null) {
			tmp.defaultField = this.stripSchemaPrefix(data.defaultField);
		}
		if (data.controlValues != null) {
			for (Iterator<Map.Entry<String, String>> it = data.controlValues
					.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, String> e = it.next();
				String key = e.getKey();
				key = this.stripSchemaPrefix(e.getKey());
				tmp.controlValues.put(key, e.getValue());
			}
		}
		return tmp;
	}

	private RedefineData findGroup(DataDefinitionBase node) {
		String actualName = null;
		if (this.redefinesTable == null) {
			return null;
		}
		// A redefining field looks up its group under the name of the field it redefines, the same
		// key the table uses.
		if (node.doesRedefine()) {
			DataDefinitionBase redefinedNode = node.getRedefines();
			actualName = redefinedNode.getFullName();
		} else {
			actualName = node.getFullName();
		}
		return this.redefinesTable.get(actualName);
	}

	public boolean isDefaultField(DataDefinitionBase d) {
		RedefineData redefineData = this.findGroup(d);
		String defaultField = redefineData == null ? null
				: ParserUtils.nullEmpty(redefineData.defaultField);
		if (redefineData == null || defaultField == null) {
			return false;
		}
		return defaultField.equals(d.getFullName());
	}

	public String getControlField(DataDefinitionBase d) {
		RedefineData redefineData = this.findGroup(d);
		String controlField = redefineData == null ? null
				: ParserUtils.nullEmpty(redefineData.controlField);
		if (redefineData == null || controlField == null) {
			return null;
		}
		return this.stripSchemaPrefix(controlField);
	}

	public String getControlValues(DataDefinitionBase d) {
		RedefineData redefineData = this.findGroup(d);
		Hashtable<String, String> values = redefineData == null ? null
				: redefineData.controlValues;
		if (values == null || values.size() == 0) {
			return null;
		}
		// Values are keyed by the asking field's full name; an empty string counts as no value.
		return ParserUtils.nullEmpty((String) values.get(d.getFullName()));
	}

}
