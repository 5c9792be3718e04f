/*
 * Holds the field configuration for a COBOL copybook schema: redefine groups, binary overrides and
 * numeric overrides, all keyed by field names from a parsed DataDefinitionBase tree. The
 * configuration is filled either by readFromLegacy, from a text blob holding an optional
 * length-prefixed settings block followed by copybook source that is re-parsed with CobolParser,
 * or by read, from XML properties. Both loaders keep redefine groups in two places: ordered groups
 * with no redefined field in redefineGroups, and groups already named by field in redefinesTable.
 * merge then hands the ordered groups to redefined fields in tree order, strips the root prefix
 * once, rebuilds the table against the tree and keeps only overrides that name leaf fields. The
 * query methods read that merged table, and merge needs rootDef to be set.
 */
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

public class CopybookConfigData
{
  /**
   * Prefix that stripRootName removes, along with the one separator character after it, when the
   * schema has more than one root.
   */
  private static final String ROOT_NAME = "CopybookSchema";
  
  public static final String MULTI_ROOT_PROPERTY = "multiRootCopybook";
  public static final String REDEF_GROUP_HEADER_PROPERTY = "redefineGroups";
  public static final String REDEF_GROUP_PROPERTY = "redefineGroup";
  public static final String BINARY_OVERRIDES_HEADER_PROPERTY = "binaryOverrides";
  public static final String NUMERIC_OVERRIDES_HEADER_PROPERTY = "numericOverrides";
  /**
   * Width in characters of the decimal length that getLength reads after the header tag; it is a
   * mutable static, so changing it affects every later read.
   */
  public static int NUM_LENGTH = 10;
  
  public static final String NAME_PROPERTY = "name";
  
  private DataDefinitionBase rootDef;
  
  /**
   * True when the root definition has more than one child; only then does stripRootName change a
   * name.
   */
  private boolean multiRoot;
  
  /**
   * Redefine groups keyed by redefined field name; after merge the keys are the stripped full
   * names of the original, redefined fields.
   */
  private HashMap<String, RedefineData> redefinesTable = null;
  
  /**
   * Groups with no redefined field yet, in order; assignRedefineGroups gives them out one per
   * redefined field in tree order, and resolveRedefineGroups then sets this to null.
   */
  private ArrayList<RedefineData> redefineGroups = null;
  
  /**
   * Guards finishMerge so the root prefix is stripped at most once per instance.
   */
  private boolean merged = false;
  
  private HashSet<String> binaryOverrides = null;
  
  private HashSet<String> numericOverrides = null;
  
  /**
   * Passed to CobolParser; loadNonXmlFormat clears it when the first settings line is "n", and no
   * code here sets it back to true.
   */
  private boolean fixedFormat = true;
  
  private String sourceCode = null;
  
  private ILogger logger = null;
  
  /**
   * multiRoot is only computed for a non-null root; with null it stays false until readFromLegacy
   * sets the tree.
   */
  public CopybookConfigData(DataDefinitionBase rootDef, ILogger logger)
  {
    this.rootDef = rootDef;
    this.logger = logger;
    if (rootDef != null) {
      this.multiRoot = (rootDef.getChildrenList().size() > 1);
    }
  }
  
  public void readFromLegacy(String result, String cbName)
  {
    InputStream ins = new ByteArrayInputStream(result.getBytes());
    try
    {
      String pfx = null;
      int ch = 0;
      // With the header tag, the layout is: the 14-character tag, a NUM_LENGTH-digit length, that
      // many characters of settings text, then 16 characters that are read and dropped; the rest
      // is copybook source. For example, "0000000005" after the tag makes the next 5 characters
      // the settings text.
      if (readTIBCOHeader(ins))
      {
        long len = getLength(ins);
        
        pfx = readString(ins, (int)len);
        
        readString(ins, 16);
      }
      else
      {
        // The check consumed 14 bytes; reset rewinds the byte array stream to its default mark at
        // the start, so those bytes become part of the source again and pfx stays null.
        ins.reset();
      }
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      while ((ch = ins.read()) != -1) {
        os.write(ch);
      }
      // Both this decoding and getBytes above use the platform default charset.
      this.sourceCode = new String(os.toByteArray());
      os.close();
      
      // Must run before the parser is built, because it sets fixedFormat, which the parser takes;
      // with a null pfx it only clears groups and overrides.
      loadNonXmlFormat(pfx);
      CopybookParserBase parser = new CobolParser(this.sourceCode, this.fixedFormat, true, false, true);
      
      // A failed parse only logs a warning; rootDef is still taken from the parser and multiRoot
      // is recomputed from it.
      if (!parser.parse("")) {
        this.logger.warn("\"" + cbName + "\" copybook is invalid, could not re-create the field configuration");
      }
      this.rootDef = parser.getRootDef();
      this.multiRoot = (this.rootDef.getChildrenList().size() > 1);
    }
    catch (IOException ioe)
    {
      ioe.printStackTrace();
    }
    finally
    {
      try
      {
        ins.close();
      }
      catch (IOException localIOException1) {}
    }
  }
  
  /**
   * Reads exactly as many bytes as the tag is long and reports whether they begin with the tag's
   * opening text; the bytes are consumed either way, so on false the caller rewinds.
   */
  public static boolean readTIBCOHeader(InputStream is)
    throws IOException
  {
    int ch = "<TIBCO Config>".length();
    if (readString(is, ch).indexOf("<TIBCO") == 0) {
      return true;
    }
    return false;
  }
  
  /**
   * The string is built from the whole len-byte buffer, filled by a single read call.
   */
  public static String readString(InputStream is, int len)
    throws IOException
  {
    byte[] bytes = new byte[len];
    is.read(bytes);
    return new String(bytes);
  }
  
  public static long getLength(InputStream is)
    throws NumberFormatException, IOException
  {
    // Parses the next NUM_LENGTH characters as a decimal long; a non-digit, such as a space,
    // throws NumberFormatException, which is not caught in readFromLegacy.
    return new Long(readString(is, NUM_LENGTH)).longValue();
  }
  
  public boolean isFixedFormat()
  {
    return this.fixedFormat;
  }
  
  public String getSourceCode()
  {
    return this.sourceCode;
  }
  
  /**
   * Example: in a multi-root schema, a 30-character name that starts with the 14-character root
   * name keeps its last 15 characters. Single-root names come back unchanged, and null stays null.
   */
  private String stripRootName(String field)
  {
    if (field == null) {
      return null;
    }
    if (!this.multiRoot) {
      return field;
    }
    if (field.startsWith(ROOT_NAME)) {
      field = field.substring(ROOT_NAME.length() + 1);
    }
    return field;
  }
  
  public boolean isBinaryOverridden(DataDefinitionBase field)
  {
    if (this.binaryOverrides == null) {
      return false;
    }
    // Matches the field's full name exactly; a null set means no field is overridden.
    return this.binaryOverrides.contains(field.getFullName());
  }
  
  public boolean isNumericOverridden(DataDefinitionBase field)
  {
    // Fields that cannot take a numeric override are rejected before the set is checked.
    if (!field.isNumericOverrideable()) {
      return false;
    }
    if (this.numericOverrides == null) {
      return false;
    }
    return this.numericOverrides.contains(field.getFullName());
  }
  
  public HashMap<String, RedefineData> getRedefinesTable()
  {
    return this.redefinesTable;
  }
  
  public HashSet<String> getBinaryOverrides()
  {
    return this.binaryOverrides;
  }
  
  public HashSet<String> getNumericOverrides()
  {
    return this.numericOverrides;
  }
  
  /**
   * Walks the tree depth-first. The first time it meets a member of a redefine set, it picks the
   * group for the set's original field: the old table's entry under the original's name, else
   * under the first redefiner's name, else a new group whose default is the original. merge makes
   * the returned table the new redefinesTable, so groups tied to no field in the tree are dropped.
   */
  private HashMap<String, RedefineData> collectRedefineGroups(DataDefinitionBase root, HashMap<String, RedefineData> table)
  {
    if (table == null) {
      table = new HashMap();
    }
    // The field still holds the old table during the walk; it is created empty here so the lookups
    // below need no null checks.
    if (this.redefinesTable == null) {
      this.redefinesTable = new HashMap();
    }
    if ((root.isRedefined()) || (root.doesRedefine()))
    {
      DataDefinitionBase redef;
      DataDefinitionBase orig;
      String origName;
      String redefName;
      boolean found;
      if (root.isRedefined())
      {
        // Only the first entry of getRedefinedBy serves as the alternate lookup key.
        redef = root.getRedefinedBy().get(0);
        orig = root;
      }
      else
      {
        redef = root;
        orig = root.getRedefines();
      }
      origName = orig.getFullName();
      redefName = redef.getFullName();
      RedefineData rd = table.get(origName);
      // Every member of a set resolves to the same original, so once table holds origName the
      // later members skip this block.
      if (rd == null)
      {
        found = true;
        
        rd = this.redefinesTable.get(origName);
        if (rd == null)
        {
          rd = this.redefinesTable.get(redefName);
          if (rd == null)
          {
            rd = new RedefineData();
            rd.redefinedField = origName;
            rd.defaultField = origName;
            found = false;
          }
          // Re-keys a group found under the redefiner's name to the original field.
          rd.redefinedField = origName;
        }
        // Only groups taken from the old table are checked again; a new group is built consistent
        // with the tree.
        if (found) {
          mergeRedefineData(orig, rd);
        }
        table.put(origName, rd);
      }
    }
    for (DataDefinitionBase child : (Collection<DataDefinitionBase>)(Collection)root.getChildrenList().values()) {
      collectRedefineGroups(child, table);
    }
    return table;
  }
  
  /**
   * Drops the control field and its values when the control name, root-stripped, no longer
   * resolves from the root. Resets the default to the original's full name unless the stored
   * default still resolves to the original itself or to a field that redefines it; origName and
   * defName hold the same value.
   */
  protected void mergeRedefineData(DataDefinitionBase orig, RedefineData rd)
  {
    DataDefinitionBase root = orig.getRoot();
    
    String origName = orig.getFullName();
    String defName = orig.getFullName();
    if (rd.controlField != null)
    {
      DataDefinitionBase control = root.findChild(stripRootName(rd.controlField));
      if (control == null)
      {
        rd.controlField = null;
        rd.controlValues = null;
      }
    }
    if (rd.defaultField == null)
    {
      rd.defaultField = defName;
    }
    else
    {
      DataDefinitionBase def = root.findChild(stripRootName(rd.defaultField));
      if (def == null)
      {
        rd.defaultField = defName;
      }
      else
      {
        String defNameFull = def.getFullName();
        
        boolean match = false;
        if ((def.doesRedefine()) && (def.getRedefines().getFullName().equals(origName))) {
          match = true;
        } else if ((def.isRedefined()) && (defNameFull.equals(origName))) {
          match = true;
        }
        if (!match) {
          rd.defaultField = defName;
        }
      }
    }
  }
  
  private static void qualifyControlValueKeys(DataDefinitionBase orig, RedefineData rd)
  {
    // Works on a copy so that putting orig at index 0 leaves the field's own list unchanged.
    Vector redefByVect = (Vector)orig.getRedefinedBy().clone();
    redefByVect.add(0, orig);
    
    Iterator itr = redefByVect.iterator();
    while (itr.hasNext())
    {
      DataDefinitionBase redefining = (DataDefinitionBase)itr.next();
      // For the original and each redefiner with no entry under its full name, an entry keyed by
      // its short name is moved to the full name. Example: with values {"REC-B" -> "2"} and a
      // redefiner REC-B whose full name is F, the result is {F -> "2"}.
      if ((rd.controlValues != null) && (rd.controlValues.get(redefining.getFullName()) == null))
      {
        String value = rd.controlValues.get(redefining.getName());
        if (value != null)
        {
          rd.controlValues.remove(redefining.getName());
          rd.controlValues.put(redefining.getFullName(), value);
        }
      }
    }
  }
  
  private static void qualifyDefaultField(DataDefinitionBase orig, RedefineData rd)
  {
    Vector redefByVect = (Vector)orig.getRedefinedBy().clone();
    redefByVect.add(0, orig);
    
    Iterator itr = redefByVect.iterator();
    while (itr.hasNext())
    {
      DataDefinitionBase redefining = (DataDefinitionBase)itr.next();
      // The default is matched by short name against the original and its redefiners; the first
      // match gets its full name, and with no match the default becomes null.
      if (rd.defaultField.equals(redefining.getName()))
      {
        rd.defaultField = redefining.getFullName();
        return;
      }
    }
    rd.defaultField = null;
  }
  
  /**
   * Looks upward first, from the field through each ancestor and its siblings, so the nearest
   * match by short name wins; only then searches the whole tree depth-first from the top.
   */
  private static DataDefinitionBase findField(DataDefinitionBase orig, String name)
  {
    DataDefinitionBase found = findInSiblings(orig, name);
    if (found != null) {
      return found;
    }
    return findFirstField(orig, name);
  }
  
  private static DataDefinitionBase findInSiblings(DataDefinitionBase orig, String name)
  {
    if (name.equals(orig.getName())) {
      return orig;
    }
    DataDefinitionBase parent = orig.getParent();
    if (parent == null) {
      return null;
    }
    // The parent's children include orig itself, so orig's siblings and orig are checked together.
    for (DataDefinitionBase child : (Collection<DataDefinitionBase>)(Collection)parent.getChildrenList().values()) {
      if (name.equals(child.getName())) {
        return child;
      }
    }
    return findInSiblings(parent, name);
  }
  
  public static DataDefinitionBase findRoot(DataDefinitionBase orig)
  {
    DataDefinitionBase root = orig;
    while (root.getParent() != null) {
      root = root.getParent();
    }
    return root;
  }
  
  public static DataDefinitionBase findFirstField(DataDefinitionBase leaf, String name)
  {
    DataDefinitionBase root = findRoot(leaf);
    return findDescendant(root, name);
  }
  
  private static DataDefinitionBase findDescendant(DataDefinitionBase root, String name)
  {
    // Pre-order search: a node is checked before its children, and children in list order, so the
    // first match in that order is returned.
    if (name.equals(root.getName())) {
      return root;
    }
    for (DataDefinitionBase child : (Collection<DataDefinitionBase>)(Collection)root.getChildrenList().values())
    {
      child = findDescendant(child, name);
      if (child != null) {
        return child;
      }
    }
    return null;
  }
  
  private static DataDefinitionBase findChildByName(DataDefinitionBase orig, String name)
  {
    // Checks only the direct children of orig, in list order.
    for (DataDefinitionBase child : (Collection<DataDefinitionBase>)(Collection)orig.getChildrenList().values()) {
      if (name.equals(child.getName())) {
        return child;
      }
    }
    return null;
  }
  
  /**
   * The first line holds the fixed-format flag; every following line is a
   * comma-separated redefine group.
   */
  public void loadNonXmlFormat(String result)
  {
    // Each call throws away earlier groups, table and overrides; the legacy format carries no
    // overrides, so they stay null.
    this.redefineGroups = new ArrayList();
    this.redefinesTable = null;
    this.binaryOverrides = null;
    this.numericOverrides = null;
    if ((result == null) || (result.trim().length() == 0)) {
      return;
    }
    StringTokenizer st = new StringTokenizer(result, "\n");
    int count = 0;
    ArrayList groups = new ArrayList();
    while (st.hasMoreTokens())
    {
      String token = st.nextToken().trim();
      if (count == 0)
      {
        // A first line other than "n" leaves fixedFormat as it was.
        if (token.equals("n")) {
          this.fixedFormat = false;
        }
        count++;
        continue;
      }
      groups.add(token);
      count++;
    }
    for (int i = 0; i < groups.size(); i++)
    {
      String groupLine = (String)groups.get(i);
      // Within a group, "n" is skipped. Before a "y", each item overwrites defaultField, so the
      // last one wins. After "y", the next item is the control field and every later item is a
      // field=value pair. Example: "REC-A,y,CTL,REC-A=1,REC-B=2" gives default REC-A, control CTL,
      // and values REC-A -> 1 and REC-B -> 2.
      StringTokenizer stGroup = new StringTokenizer(groupLine, ",");
      count = 0;
      boolean hasControlElement = false;
      RedefineData redefData = new RedefineData();
      while (stGroup.hasMoreTokens())
      {
        String token = stGroup.nextToken();
        if (token.equals("y"))
        {
          hasControlElement = true;
          count++;
        }
        else
        {
          if (token.equals("n")) {
            continue;
          }
          if (hasControlElement) {
            if (count == 1)
            {
              redefData.controlField = token;
              count++;
            }
            else if (count == 2)
            {
              // With no "=", the whole item is the field name; it has no value and is skipped (a
              // Hashtable takes no null), as the XML settings skip a pair without a value.
              StringTokenizer cvPair = new StringTokenizer(token, "=");
              String fieldName = null;
              String value = null;
              // With "a=b=c", each later item overwrites value, so "a" maps to "c".
              while (cvPair.hasMoreTokens()) {
                if (fieldName == null) {
                  fieldName = cvPair.nextToken();
                } else {
                  value = cvPair.nextToken();
                }
              }
              if (value != null) {
                redefData.controlValues.put(fieldName, value);
              }
            }
          } else {
            redefData.defaultField = token;
          }
        }
      }
      // These groups carry no redefinedField, so merge gives them out by position alone.
      this.redefineGroups.add(redefData);
    }
  }
  
  /**
   * Replaces the redefine data and both override sets with what the XML properties hold.
   */
  public void read(XiNode properties)
  {
    readRedefines(properties);
    
    this.binaryOverrides = readOverrides(properties, "binaryOverrides");
    
    this.numericOverrides = readOverrides(properties, "numericOverrides");
  }
  
  /**
   * Returns null when the header node is missing or has no name entries, so null always means no
   * overrides; duplicate names collapse in the set.
   */
  public static HashSet<String> readOverrides(XiNode properties, String header)
  {
    XiNode node = XiNodeUtils.getChildNode(properties, header);
    if (node == null) {
      return null;
    }
    String[] overrides = XiNodeUtils.getChildNodeValues(node, "name");
    if ((overrides == null) || (overrides.length == 0)) {
      return null;
    }
    HashSet list = new HashSet(overrides.length);
    for (String fieldName : overrides) {
      list.add(fieldName);
    }
    return list;
  }
  
  /**
   * Groups with a redefinedField go straight into the table. Those without one must be named
   * "redefine" followed by an integer, which sets their place in the ordered list. Example:
   * "redefine10" and "redefine2" give order 2, then 10, because TreeMap sorts the integers, not
   * the text; a repeated index keeps the later group.
   */
  protected void readRedefines(XiNode properties)
  {
    this.redefinesTable = new HashMap();
    this.redefineGroups = new ArrayList();
    
    TreeMap<Integer, RedefineData> groups = new TreeMap();
    
    XiNode header = XiNodeUtils.getChildNode(properties, "redefineGroups");
    if (header == null) {
      return;
    }
    XiNode[] children = XiNodeUtils.getChildNodes(header, "redefineGroup");
    for (int i = 0; i < children.length; i++)
    {
      RedefineData rData = new RedefineData();
      
      String name = XiNodeUtils.getChildNodeValue(children[i], "name");
      // Boolean.valueOf gives false for null or any text other than "true", in any case.
      boolean hasControlElement = Boolean.valueOf(XiNodeUtils.getChildNodeValue(children[i], "hasControlElement")).booleanValue();
      rData.redefinedField = XiNodeUtils.getChildNodeValue(children[i], "redefinedField");
      if (hasControlElement)
      {
        rData.controlField = XiNodeUtils.getChildNodeValue(children[i], "controlElement");
        
        XiNode controlValues = XiNodeUtils.getChildAtPath(children[i], "redefElementValues");
        if (controlValues != null)
        {
          XiNode[] nodes = XiNodeUtils.getChildNodes(controlValues, "redefElementValue");
          for (int j = 0; j < nodes.length; j++)
          {
            String fieldName = XiNodeUtils.getChildNodeValue(nodes[j], "redefElement");
            String value = XiNodeUtils.getChildNodeValue(nodes[j], "controlElementValue");
            if ((fieldName != null) && (value != null)) {
              rData.controlValues.put(fieldName, value);
            }
          }
        }
      }
      rData.defaultField = XiNodeUtils.getChildNodeValue(children[i], "defaultElement");
      if (rData.redefinedField == null)
      {
        boolean valid = false;
        // A null name, or "redefine" with nothing after it, fails here; like a non-numeric suffix,
        // it is logged and the group is dropped.
        if ((name != null) && (name.length() > "redefine".length()))
        {
          String sIndex = name.substring("redefine".length());
          try
          {
            groups.put(Integer.parseInt(sIndex), rData);
            valid = true;
          }
          catch (NumberFormatException localNumberFormatException) {}
        }
        if (!valid) {
          this.logger.warn("name entry " + name + "is invalid, ignoring this redefine group");
        }
      }
      else
      {
        // A later group with the same redefinedField replaces the earlier one.
        this.redefinesTable.put(rData.redefinedField, rData);
      }
    }
    for (RedefineData rData : groups.values()) {
      this.redefineGroups.add(rData);
    }
  }
  
  /**
   * Keeps only names that equal the full name of a leaf in the tree; group names and names not in
   * the tree are dropped. A null input stays null, while no matches gives an empty set.
   */
  private HashSet<String> filterOverrides(DataDefinitionBase def, HashSet<String> input)
  {
    if (input == null) {
      return null;
    }
    HashSet overrideSet = new HashSet(input.size());
    
    collectLeafOverrides(def, input, overrideSet);
    return overrideSet;
  }
  
  private void collectLeafOverrides(DataDefinitionBase node, HashSet<String> input, HashSet<String> overrideSet)
  {
    if (node.hasChildren())
    {
      Iterator itr = node.getChildrenList().values().iterator();
      while (itr.hasNext())
      {
        DataDefinitionBase child = (DataDefinitionBase)itr.next();
        collectLeafOverrides(child, input, overrideSet);
      }
      return;
    }
    String fullName = node.getFullName();
    if (input.contains(fullName)) {
      overrideSet.add(fullName);
    }
  }
  
  /**
   * Pre-order walk. pos is created once and passed to every recursive call, so pos.x works as a
   * shared counter and the n-th redefined field in tree order gets the n-th group. Once the groups
   * run out, the walk stops adding. For example, with three groups and two redefined fields, the
   * third group is not placed.
   */
  private HashMap<String, RedefineData> assignRedefineGroups(DataDefinitionBase root, HashMap<String, RedefineData> table, Point pos)
  {
    if (table == null)
    {
      table = new HashMap(this.redefineGroups.size());
      pos = new Point(0, 0);
    }
    if (pos.x >= this.redefineGroups.size()) {
      return table;
    }
    if (root.isRedefined())
    {
      RedefineData rd = buildRedefineData(root, pos);
      if (rd != null)
      {
        String fieldName = root.getFullName();
        table.put(fieldName, rd);
      }
    }
    for (DataDefinitionBase child : (Collection<DataDefinitionBase>)(Collection)root.getChildrenList().values()) {
      assignRedefineGroups(child, table, pos);
    }
    return table;
  }
  
  /**
   * Takes the next group, advances the shared counter and changes that group in place. It sets
   * redefinedField, resolves a short control name with findField (or clears the control data),
   * qualifies the control value keys, and qualifies the default when the root cannot resolve it as
   * given.
   */
  private RedefineData buildRedefineData(DataDefinitionBase root, Point pos)
  {
    RedefineData out = new RedefineData();
    
    RedefineData rd = this.redefineGroups.get(pos.x++);
    rd.redefinedField = root.getFullName();
    
    DataDefinitionBase base = root.getRoot();
    if (rd.controlField != null)
    {
      // A name the root resolves as given counts as already qualified and is kept.
      if (base.findChild(rd.controlField) == null)
      {
        DataDefinitionBase control = findField(root, rd.controlField);
        if (control != null)
        {
          rd.controlField = control.getFullName();
        }
        else
        {
          rd.controlField = null;
          rd.controlValues = null;
        }
      }
      qualifyControlValueKeys(root, rd);
    }
    if ((rd.defaultField != null) && (base.findChild(rd.defaultField) == null)) {
      qualifyDefaultField(root, rd);
    }
    return rd;
  }
  
  /**
   * Order matters: ordered groups must be placed and names stripped before collectRedefineGroups
   * looks names up in the old table.
   */
  public void merge()
  {
    prepareRedefineGroups();
    
    this.redefinesTable = collectRedefineGroups(this.rootDef, null);
    
    this.binaryOverrides = filterOverrides(this.rootDef, this.binaryOverrides);
    
    this.numericOverrides = filterOverrides(this.rootDef, this.numericOverrides);
  }
  
  private void prepareRedefineGroups()
  {
    resolveRedefineGroups(this.rootDef);
    
    finishMerge(this.rootDef);
  }
  
  private void finishMerge(DataDefinitionBase root)
  {
    if (this.merged) {
      return;
    }
    this.merged = true;
    if ((this.redefinesTable != null) && (this.redefinesTable.size() > 0)) {
      this.redefinesTable = renameRedefineGroups(this.redefinesTable, root);
    }
    this.numericOverrides = renameOverrides(root, this.numericOverrides);
    
    this.binaryOverrides = renameOverrides(root, this.binaryOverrides);
  }
  
  private void resolveRedefineGroups(DataDefinitionBase root)
  {
    if ((this.redefineGroups == null) || (this.redefineGroups.size() == 0)) {
      return;
    }
    // Groups from the existing table are added last, so on a key clash they replace the groups
    // placed by position.
    HashMap<String, RedefineData> table = assignRedefineGroups(root, null, null);
    if (this.redefinesTable != null) {
      table.putAll(this.redefinesTable);
    }
    this.redefinesTable = table;
    
    // Set to null so a later merge does not place these groups again.
    this.redefineGroups = null;
  }
  
  private HashMap<String, RedefineData> renameRedefineGroups(HashMap<String, RedefineData> groups, DataDefinitionBase root)
  {
    if (groups == null) {
      return null;
    }
    HashMap newTable = new HashMap();
    for (String key : groups.keySet())
    {
      RedefineData rd = groups.get(key);
      rd = renameRedefineData(rd);
      // The new key comes from the stripped redefinedField, not the old key, so two groups that
      // strip to the same name keep only one entry.
      newTable.put(rd.redefinedField, rd);
    }
    return newTable;
  }
  
  private HashSet<String> renameOverrides(DataDefinitionBase root, HashSet<String> source)
  {
    if (source == null) {
      return null;
    }
    HashSet dest = new HashSet(source.size());
    for (String origName : source) {
      dest.add(stripRootName(origName));
    }
    return dest;
  }
  
  /**
   * Builds a new group with every field name passed through stripRootName; control values keep
   * their values under stripped keys.
   */
  private RedefineData renameRedefineData(RedefineData rd)
  {
    RedefineData out = new RedefineData();
    out.redefinedField = stripRootName(rd.redefinedField);
    if (rd.controlField != null) {
      out.controlField = stripRootName(rd.controlField);
    }
    if (rd.defaultField != null) {
      out.defaultField = stripRootName(rd.defaultField);
    }
    if (rd.controlValues != null) {
      for (Map.Entry<String, String> entry : rd.controlValues.entrySet())
      {
        String newKey = stripRootName(entry.getKey());
        out.controlValues.put(newKey, entry.getValue());
      }
    }
    return out;
  }
  
  private RedefineData findRedefineData(DataDefinitionBase field)
  {
    if (this.redefinesTable == null) {
      return null;
    }
    DataDefinitionBase orig = field;
    // A redefining field is looked up under the field it redefines, so all members of a redefine
    // set share one group.
    if (field.doesRedefine()) {
      orig = field.getRedefines();
    }
    String writeName = orig.getFullName();
    return this.redefinesTable.get(writeName);
  }
  
  public boolean isDefaultField(DataDefinitionBase field)
  {
    RedefineData rd = findRedefineData(field);
    String defName = rd == null ? null : ParserUtils.nullEmpty(rd.defaultField);
    if ((rd != null) && (defName != null)) {
      // True only when the group's default names this field's full name.
      return defName.equals(field.getFullName());
    }
    return false;
  }
  
  public String getControlField(DataDefinitionBase field)
  {
    RedefineData rd = findRedefineData(field);
    String value = rd == null ? null : ParserUtils.nullEmpty(rd.controlField);
    if ((rd != null) && (value != null)) {
      // The control field is returned root-stripped.
      return stripRootName(value);
    }
    return null;
  }
  
  public String getControlValues(DataDefinitionBase field)
  {
    RedefineData rd = findRedefineData(field);
    Hashtable values = rd == null ? null : rd.controlValues;
    if ((values == null) || (values.size() == 0)) {
      return null;
    }
    // Each member of the set has its own control value, stored under its full name. Example: with
    // values {A -> "1", B -> "2"}, the field B gives "2".
    return ParserUtils.nullEmpty((String)values.get(field.getFullName()));
  }
}
