/*
 * Models one PL/I data item in a parsed declaration tree and holds the state its subclasses share:
 * attributes, array dimension, alignment, byte order, storage size, offsets and INITIAL constants.
 * The constructor resolves INITIAL, ALIGNED and ENDIAN, taking ALIGNED and ENDIAN from the parent
 * when the item does not give them. After that, processAttributes picks up the INITIAL constants.
 * postProcess then walks the subtree, validating those constants and resolving REFER bounds
 * against the root. completeDefinition, called on the root, maps offsets first and then clears
 * alignment on structures whose children are all unaligned. getSmTypeForeignAttributes exports the
 * result as a flat string map.
 */
package com.tibco.copybook.parser.pl1.data;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.CancelException;
import com.tibco.copybook.parser.CopybookParserBase;
import com.tibco.copybook.parser.DataDefinitionBase;
import com.tibco.copybook.parser.ParserUtils;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.alignment.OffsetMapper;
import com.tibco.copybook.parser.pl1.attributes.Attribute;
import com.tibco.copybook.parser.pl1.attributes.ChoiceAttribute;
import com.tibco.copybook.parser.pl1.attributes.InitialAttribute;
import com.tibco.copybook.parser.pl1.constants.BaseConstant;
import com.tibco.copybook.parser.pl1.syntax.SyntaxElement;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * A base class for PL/I data element DataDefinitions. Contains some necessary methods, and support for
 * common PL/I attributes.
 */
public abstract class Pl1DataDefinition extends DataDefinitionBase
{
   // attribute names
   public static final String ALIGNED = "aligned";
   public static final String ARRAY_PADDING = "arrayPadding";
   public static final String LOWER_BOUND = "lowerBound";
   public static final String UPPER_BOUND = "upperBound";
   public static final String LOWER_BOUND_REFER = "lowerBoundRefer";
   public static final String UPPER_BOUND_REFER = "upperBoundRefer";
   public static final String OFFSET_FROM_PARENT = "offsetFromParent";
   public static final String VARYING = "varying";
   public static final String REFER_OBJECT = "referObject";
   public static final String ZERO_TERMINATED = "zeroTerminated";
   public static final String TYPE = "type";
   public static final String ENDIAN = "endian";
      /**
       * BIG and LITTLE are the two values written under the ENDIAN key, and only when an endian
       * was given or inherited.
       */
      public static final String BIG = "big";
      public static final String LITTLE = "little";
   public static final String PRECISION_SPEC = "p";
   public static final String SCALING = "q";
   public static final String COMPLEX = "complex";
   public static final String SUBSCRIPT_NUM = "subscriptNum";

   
   /**
    * The plain and hex prefixes get the constant's position appended, such as initial0 or
    * initialHex2. The two ALL keys carry no index and are used for iterator-star constants.
    */
   public static final String INITIAL_PREF = "initial";
   public static final String INITIAL_HEX_PREF = "initialHex";
   public static final String INITIAL_ALL = "initialAll";
   public static final String INITIAL_ALL_HEX = "initialAllHex";
   
   /**
    * A declared name of exactly "*" is stored under STAR_NAME_SUBST_PREFIX. substStarName builds a
    * position-qualified form, such as "_star12".
    */
   public static final String STAR = "*";
   public static final String STAR_NAME_SUBST_PREFIX = "_star";
   
   /**
    * May be null. In that case the constructor stops before resolving INITIAL, ALIGNED and ENDIAN.
    */
   protected Map<SyntaxElement, Attribute> attributes;
   private boolean nameStar = false;
   
   // resolved in the constructor, possibly inherited from the parent
   protected boolean alignedSpecified = false;
   /**
    * Can be cleared after construction: by postProcess for elementary items whose align bytes are
    * 1, and by completeDefinition for structures with no aligned child.
    */
   protected boolean aligned;
   
   // native platform, not necessarily mainframe
   protected int storageBytes = -1;
   // offset within the root
   protected int absoluteOffset = -1;
   // offset of the beginning of this item relative to its parent
   private int offset = -1;
   /**
    * Exported and traced only when greater than zero.
    */
   private int arrayElementPadding = 0;
   // stores the attributes that represent initial values for the item
   protected InitialAttribute initialAttr = null;
   /**
    * Null when there is no INITIAL or when validation dropped it. validateInitialValues may
    * shorten this list to the array's extent.
    */
   protected Vector<BaseConstant> initialValues = null;
   
   /**
    * Never null after the public constructor, which puts in an empty Dimension when none is
    * passed.
    */
   private Dimension dimension = null;
   
   public Dimension getDimension() {return dimension;}
   
   protected int sourceLine = -1;
   
   private DataDefinitionFactory.Type type = null;
   
   /**
    * 0 for the root and one more for each level below it. traceOffsets uses it for indentation.
    */
   private int logicalLevel = -1;
   
   // name used in messages, if it differs from the original name
   private String reportableName = null;
   
   protected boolean endianSpecified;
   protected boolean bigEndian = true;

   /**
    * Once set on a node, every descendant built under it is set too, because the constructor ORs
    * in the parent's flag. processRefer rejects REFER targets that have this flag.
    */
   protected boolean partOfArray = false;
   
   /**
    * Set on the target item by processRefer. validateBinaryOverride reads it.
    */
   private boolean usedAsRefer = false;
   
   /**
    * -1 means not set. Otherwise it is the number of enclosing ancestors whose extents multiply
    * the item's own extent when INITIAL constants are counted.
    */
   private int subscriptNum = -1;
   
   /**
    * Default constructor, for cloning only
    */
   protected Pl1DataDefinition()
   {
      
   }
   
   /**
    * Public constructor. Sets the internal fields of DataDefinitionBase and resolves the INITIAL,
    * ALIGNED and ENDIAN attributes.
    * 
    * @param parent reference to this item's parent
    * @param seqNumber sequential number of this item, as assigned by the parser
    * @param name the name of this item as it appears in the original copybook_file
    * @param dimension dimension of the item's array, if any
    * @param attributes map of attributes for the item
    */
   protected Pl1DataDefinition(Pl1DataDefinition parent, 
                               int seqNumber, 
                               String name, 
                               Dimension dimension, 
                               Map<SyntaxElement, Attribute> attributes)
   {
      // The base class stores the "*" name as the bare prefix. reportableName keeps "*" so
      // messages show the name as written.
      super(parent, seqNumber, (STAR.equals(name)) ? STAR_NAME_SUBST_PREFIX : name);
      if (STAR.equals(name))
      {
         this.nameStar = true;
         this.reportableName = STAR;
      }
      this.attributes = attributes;
      this.dimension = (dimension == null) ? new Dimension() : dimension;
      // Must run after super(...), because it reads the parent through getParent.
      initLogicalLevel();
      // An item inherits the array flag from its parent. Its own dimension sets the flag only
      // under the condition written here.
      partOfArray = (parent != null && parent.partOfArray ) || (!this.dimension.isFixed() && this.dimension.getFixedExtent() > 1);
      if (attributes == null)
      {
         return;
      }
      Attribute ia = attributes.get(SyntaxElement.INITIAL);
      if (ia != null)
      {
          initialAttr = (InitialAttribute)ia;
      }
      // Both steps read the parent's already resolved fields. This is why the flags pass down a
      // chain of ancestors even when only the top one declares them.
      initAligned();
      initEndian();
   }
   
   private void initLogicalLevel()
   {
      DataDefinitionBase parent = getParent();
      logicalLevel = parent == null ? 0 : ((Pl1DataDefinition)parent).getLogicalLevel() + 1;
   }
   
   /**
    * Precedence is: the item's own ENDIAN, then the parent's, but only if the parent's was
    * specified or inherited. Otherwise endianSpecified stays false and bigEndian keeps its default
    * of true, so no ENDIAN key is exported.
    */
   protected void initEndian()
   {
      Attribute aendian = attributes.get(SyntaxElement.ENDIAN);
      if (aendian == null)
      {
         if (this.parent == null)
         {
            // no inherit from
            return;
         }
         Pl1DataDefinition pdd = (Pl1DataDefinition)(this.parent);
         if (pdd.endianSpecified)
         {
            // inherit from specified parent
            endianSpecified = true;
            bigEndian = pdd.bigEndian;
         }
         return;
      }
      ChoiceAttribute endian = (ChoiceAttribute)aendian;
      endianSpecified = true;
      // Any choice other than BIGENDIAN_VAL is taken as little endian.
      bigEndian = endian.getChoice() == SyntaxElement.BIGENDIAN_VAL;
   }
   
   public Vector<BaseConstant> getInitialValues() {return initialValues;}
   
   /**
    * Precedence is: the item's own ALIGNED choice, then a parent whose alignment was specified or
    * inherited, then the subclass's defaultAligned. Only the first two set alignedSpecified, so a
    * default does not pass down to children.
    */
   private void initAligned()
   {
      Attribute aligned = attributes.get(SyntaxElement.ALIGNED);
      if (aligned != null)
      {
         alignedSpecified = true;
         ChoiceAttribute aa = (ChoiceAttribute)aligned;
         this.aligned = aa.getChoice() == SyntaxElement.ALIGNED_VAL;
         return;
      }
      if (this.parent != null && ((Pl1DataDefinition)parent).isAlignedSpecified())
      {
         this.aligned = ((Pl1DataDefinition)parent).isAligned();
         alignedSpecified = true;
         return;
      }
      this.aligned = defaultAligned();
   }
   
   /**
    * Perform any necessary operations on the entire subtree necessary for correct operation of the 
    * DataDefinitionCollection APIs.
    * 
    * @param errors storage for error messages during data model completion
    * @param warnings storage for warning messages during data model completion
    * 
    * @throws CancelException if the parser has been canceled by its parent
    */
   public void completeDefinition(Vector<String> errors, Vector<String> warnings, CopybookParserBase.CancelListener cancelListener) throws CancelException
   {
      // Checked at every node, so a cancel stops the recursion partway through the tree.
      checkCancel(cancelListener);
      // Offsets are mapped once for the whole tree, at the root, before any node runs
      // varAlignedError. That check depends on offset having been filled in.
      if (parent == null)
      {
         OffsetMapper om = new OffsetMapper(this);
         om.map();
         traceDefOffsets();
      }
      boolean hasAlignedChild = false;
      // Children are completed first, so the hasAlignedChild test sees each child's final
      // alignment, including children that were themselves set unaligned.
      for (Iterator i = getChildren(); i.hasNext();)
      {
         Pl1DataDefinition child = (Pl1DataDefinition)i.next();
         child.completeDefinition(errors, warnings, cancelListener);
         if (child.isAligned())
         {
            hasAlignedChild = true;
         }
      }
      // A structure is treated as unaligned when none of its children is aligned. An item with no
      // children keeps its own setting.
      if (hasChildren() && hasAlignedChild == false)
      {
         setUnaligned();
      }
      String vae = varAlignedError();
      if (vae != null)
      {
         errors.add(vae);
      }
   }
   
   private String varAlignedError()
   {
      // An offset of -1 means no offset relative to the parent was assigned. For an aligned item
      // this is reported as an error.
      if (aligned && offset == -1)
      {
         return ParserUtils.getParserMessage(Messages.getMessage("pl1.copybook.error.varAligned", name), sourceLine, -1);
      }
      return null;
   }
   /**
    * Trace offsets for definitions
    */
   public void traceDefOffsets()
   {
   }
   
   /**
    * Prints the tree in pre-order, indented by five spaces per logical level; for example, an item
    * at level 2 gets ten spaces. Any array element padding is printed after the item's children.
    */
   public void traceOffsets()
   {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < getLogicalLevel(); i ++)
      {
         sb.append("     ");
      }
      // offset (and size) represent the storage area for this item itself.
      // they do not include sizes of possible paddings after this item
      //  or any of its children items
      SyntaxReader.trace(sb.toString() + getOriginalName() + ": offset: " + getAbsoluteOffset() + ", length:" + getStorageBytes());
      for (Iterator i = getChildren(); i.hasNext();)
      {
         Pl1DataDefinition child = (Pl1DataDefinition)i.next();
         child.traceOffsets();
      }
      if (getArrayElementPadding() > 0)
      {
         SyntaxReader.trace(sb.toString() + "/* array element padding */ length: " + getArrayElementPadding());
      }
   }
   
   // default aligned value depends on data type
   protected abstract boolean defaultAligned();
   /**
    * postProcess treats a value of 1 on an elementary item as unaligned.
    */
   public abstract int getAlignBytes();
   
   public boolean isAlignedSpecified() {return alignedSpecified;}
   public boolean isAligned() {return aligned;}
   
   /**
    * Returns false by default. processRefer reports an error when a REFER points at an item that
    * does not override this.
    */
   public boolean canBeUsedAsRefer() {return false;}
   
   public boolean isUsedAsRefer() {return usedAsRefer;}
   
   void setUsedAsRefer(boolean value) {this.usedAsRefer = value;}
   
   /**
    * This method is called after all attributes for the definition have been set, and picks up
    * the constants of the INITIAL attribute.
    * 
    * @param reader the parser
    * 
    * @throws ParsingError if attribute resolution causes an error
    */
   public void processAttributes(SyntaxReader reader) throws ParsingError
   {
      // check for the INITIAL attribute
      if (initialAttr != null)
      {
         // Only an unrecognized constant sets a message key. The item then gets a warning and
         // loses its INITIAL attribute, and initialValues stays null.
         String bkey = null;
         if (initialAttr.isUnknownConstant())
         {
            bkey = "pl1.copybook.warning.initial.unrecognized";
         }
         if (bkey != null)
         {
            reader.warning(Messages.getMessage(bkey, getReportableName()), sourceLine);
            initialAttr = null;
            return;
         }
         initialValues = initialAttr.cloneConstants();
      }
      
   }
   
   /**
    * Works in pre-order: this item's checks run before its children's.
    */
   public void postProcess(SyntaxReader reader, CopybookParserBase.CancelListener cancelListener) throws CancelException
   {
      checkCancel(cancelListener);
      // an elementary data element with align bytes of 1 is really unaligned
      if (isNode() == false && getAlignBytes() == 1)
      {
         this.aligned = false;
      }
      // validate that a data element does not have children unless it is a node (all complex data)
      if (isNode() == false && hasChildren())
      {
         reader.storeError(Messages.getMessage("pl1.copybook.error.elementaryChildren", getReportableName()), sourceLine);
      }
      
      // A ParsingError ends only the remaining checks for this item. The loop below still
      // post-processes every child.
      try
      {
          validateInitialValues(reader);
          resolveDimensionRefers(reader);
      }
      catch (ParsingError pe)
      {
          // ignore this here
      }
      
      for (Iterator i  = getChildren(); i.hasNext();)
      {
         Pl1DataDefinition child = (Pl1DataDefinition)i.next();
         child.postProcess(reader, cancelListener);
      }
      
   }
   
   /**
    * Subclasses that return false cause any INITIAL to be dropped with a warning.
    */
   protected boolean initialSupported() {return true;}
   
   /**
    * Keeps the INITIAL constants only if every one of them has an accepted type and is supported.
    * Then, for a fixed dimension with a known extent, it trims the list to the number of elements.
    */
   private void validateInitialValues(SyntaxReader reader) throws ParsingError
   {
      if (initialValues == null)
      {
         return;
      }
      if (initialSupported() == false)
      {
         reader.warning(Messages.getMessage("pl1.copybook.warning.initial.unsupported", getReportableName(), getReportableType()), sourceLine);
         initialValues = null;
         return;
      }
      for (Iterator<BaseConstant> i = initialValues.iterator(); i.hasNext();)
      {
         String emsg = null;
         BaseConstant constant = i.next();
         // The default validConstantType rejects every constant, so a subclass that does not
         // override it drops any INITIAL.
         if (validConstantType(constant) == false)
         {
            reader.warning(Messages.getMessage("pl1.copybook.error.unsuppConstant", getReportableName(), constant.getConstantName(), getReportableType()), sourceLine);
            initialValues = null;
            return;
         }
         if (constant.isSupported())
         {
            // validateConstant may mark the constant unsupported, which is why isSupported is
            // tested again right after.
            validateConstant(constant, reader);
            if (constant.isSupported() == false)
            {
               emsg = constant.getUnsupportedMsg();
               initialValues = null;
            }
         }
         else
         {
            emsg = constant.getUnsupportedMsg();
         }
         if (emsg != null)
         {
            // unsupported initial value - ignore the whole INITIAL attribute
            initialValues = null;
            reader.warning(Messages.getMessage("pl1.copybook.warning.initial.ignored", getReportableName(), emsg), sourceLine);
            return;
         }
      }
      // The count check applies only to fixed dimensions with a known extent. An extent of -1 ends
      // the method without a check.
      if (initialValues == null || dimension.isFixed() == false)
      {
         return;
      }
      int dim = dimension.getFixedExtent();
      if (dim == -1)
      {
         return;
      }
      // Example: with subscriptNum 2, an own extent of 3, a parent extent of 4 and a grandparent
      // extent of 5, the limit is 3*4*5 = 60. If any of those ancestors has an extent of -1, no
      // limit is applied.
      if (subscriptNum != -1)
      {
          // find out the size of the dimension for the subscript
          DataDefinitionBase parent = getParent();
          for (int i = 0; i < subscriptNum; i++)
          {
              // Each pass reads the next ancestor, because parent is moved up at the end of the
              // loop.
              int x = ((Pl1DataDefinition)parent).getDimension().getFixedExtent();
              if (x == -1)
              {
                  // it can be any non-zero value, we don't know until runtime
                  return;
              }
              dim *= x;
              parent = parent.getParent();
          }
      }
      // Extra constants are cut off. For example, five constants with a limit of 3 leave the first
      // three.
      if (initialValues.size() > dim)
      {
         reader.warning(Messages.getMessage("pl1.copybook.warning.initial.tooManyConsts", getReportableName(), Integer.valueOf(dim)), sourceLine);
         initialValues.setSize(dim);
      }
   }
   
   /**
    * For example, "A#B@C" becomes "A_B_C".
    */
   protected String mangle(String name)
   {
      // in PL/I replace # and @ with _
      return name.replace('#', '_').replace('@', '_');
   }
   
   public void setSourceLocation(int line)
   {
      sourceLine = line;
   }
   
   /**
    * Rejects every constant by default. Subclasses override this for the constant kinds their type
    * accepts.
    */
   protected boolean validConstantType(BaseConstant constant)
   {
      return false;
   }
   
   /**
    * A hook for subclasses that does nothing here. An override can mark the constant unsupported,
    * and validateInitialValues then drops the whole list.
    */
   protected void validateConstant(BaseConstant constant, SyntaxReader reader) throws ParsingError
   {
      return;
   }
   
   /**
    * Adds this item's PL/I details to the base class's map. Keys whose value would be a default
    * are left out: ALIGNED when false, ENDIAN when not specified, padding when 0, and occursMin
    * when the extent is negative.
    */
   public Map<String, String> getSmTypeForeignAttributes()
   {
      Map<String,String> ret = super.getSmTypeForeignAttributes();
      if (type != null)
      {
         ret.put(TYPE, type.getIdString());
      }
      if (aligned)
      {
         ret.put(ALIGNED, String.valueOf(aligned));
      }
      // When only one bound is a REFER, the other bound's fixed value goes with it. For example, a
      // resolved lower REFER and a fixed upper bound of 10 give lowerBoundRefer plus
      // upperBound=10.
      if (dimension.lowerBoundReferResolved != null)
      {
         ret.put(LOWER_BOUND_REFER, dimension.lowerBoundReferResolved);
         if (dimension.upperBoundReferResolved == null)
         {
            ret.put(UPPER_BOUND, String.valueOf(dimension.upperBound));
         }
      }
      if (dimension.upperBoundReferResolved != null)
      {
         ret.put(UPPER_BOUND_REFER, dimension.upperBoundReferResolved);
         if (dimension.lowerBoundReferResolved == null)
         {
            ret.put(LOWER_BOUND, String.valueOf(dimension.lowerBound));
         }
      }
      
      ret.put("byteLength", String.valueOf(storageBytes));
      ret.put("byteOffset", String.valueOf(absoluteOffset));
      // put in array padding if it's more than zero
      if (arrayElementPadding > 0)
      {
         ret.put(ARRAY_PADDING, String.valueOf(arrayElementPadding));
      }
      
      if (getArrayExtent() >= 0)
      {
         ret.put("occursMin", String.valueOf(getArrayExtent()));
      }
      // -1 when no absolute offset has been assigned, even if a relative offset exists.
      ret.put(OFFSET_FROM_PARENT, absoluteOffset >= 0 ? String.valueOf(getOffset()) : "-1");
      if (endianSpecified)
      {
         ret.put(ENDIAN, bigEndian ? BIG : LITTLE);
      }
      if (initialValues != null)
      {
         // Each constant is keyed by its list position. Two plain constants give initial0 and
         // initial1. An iterator-star constant writes the ALL key instead but still uses up its
         // index, and a later star constant overwrites that key.
         for (int i = 0; i < initialValues.size(); i ++)
         {
            BaseConstant constant = initialValues.get(i);
            if (constant.isIteratorStar())
            {
               ret.put(constant.isXmlHex() ? INITIAL_ALL_HEX : INITIAL_ALL, constant.getXmlValue());
               continue;
            }
            String pref = constant.isXmlHex() ? INITIAL_HEX_PREF : INITIAL_PREF;
            ret.put(pref + i, constant.getXmlValue());
         }
      }
      // Only items without children export their subscript count.
      if (hasChildren() == false && subscriptNum != -1)
      {
          ret.put(SUBSCRIPT_NUM, String.valueOf(subscriptNum));
      }
      return ret;
   }
   
   public int getMaxOccurs()
   {
      return getArrayExtent();
   }
   
   public DataDefinitionFactory.Type getType()
   {
      return type;
   }
   
   public void setType(DataDefinitionFactory.Type type)
   {
      this.type = type;
   }

   /**
    * dimension can be null only for objects made through the no-argument constructor. Such items
    * count as one element.
    */
   public int getArrayExtent()
   {
      if (dimension == null)
      {
         return 1;
      }
      return dimension.getFixedExtent();
   }

   public int getSourceLine()
   {
      return sourceLine;
   }

   public int getLogicalLevel()
   {
      return logicalLevel;
   }
   
   public int getStorageBytes()
   {
      return storageBytes;
   }
   
   public void setStorageBytes(int storageBytes)
   {
      this.storageBytes = storageBytes;
   }
   
   public int getAbsoluteOffset()
   {
      return absoluteOffset;
   }
   
   public void setAbsoluteOffset(int absoluteOffset)
   {
      this.absoluteOffset = absoluteOffset;
   }
   
   public int getArrayElementPadding()
   {
      return arrayElementPadding;
   }
   public void setArrayElementPadding(int arrayElementPadding)
   {
      this.arrayElementPadding = arrayElementPadding;
   }
   
   public int getOffset()
   {
      return offset;
   }

   public void setOffset(int offset)
   {
      this.offset = offset;
   }
   
   public String getReportableName()
   {
      return (this.reportableName == null) ? originalName : reportableName;
   }
   
   /**
    * Uses the type set by setType.
    */
   public String getReportableType()
   {
      return type.toString();
   }
   
   public void setReportableName(String reportableName)
   {
      this.reportableName = reportableName;
   }
   
   /**
    * An extent of -1 means at least one bound is a REFER. Each bound is resolved separately, and a
    * bound without a REFER stays null.
    */
   private void resolveDimensionRefers(SyntaxReader reader) throws ParsingError
   {
      if (dimension.getFixedExtent() != -1)
      {
         // not refering to anything
         return;
      }
      dimension.lowerBoundReferResolved = processRefer(reader, dimension.lowerBoundRefer);
      dimension.upperBoundReferResolved = processRefer(reader, dimension.upperBoundRefer);
   }

   /**
    * Resolves a REFER name from the root and reports three kinds of problem: a target that is part
    * of an array, a target type that cannot be used as a REFER, and a target with a union among
    * its ancestors. It then marks the target as used and returns the target's full name for
    * export.
    */
   protected String processRefer(SyntaxReader reader, String refer) throws ParsingError
   {
      if (refer == null)
      {
         // no refer specified
         return null;
      }
      Pl1DataDefinition root = (Pl1DataDefinition)getRoot();
      Pl1DataDefinition dc = root.findReferTarget(reader, refer, this);
      if (dc.partOfArray)
      {
         String emsg = Messages.getMessage("pl1.copybook.error.refer.array", getReportableName(), dc.getReportableName());
         reader.error(emsg, sourceLine);
      }
      if (dc.canBeUsedAsRefer() == false)
      {
         String emsg = Messages.getMessage("pl1.copybook.error.refer.cannotUse", getReportableName(), dc.getReportableType(), Integer.valueOf(sourceLine));
         reader.error(emsg);
      }
      Pl1DataDefinition ancestor = dc;
      // Walks every ancestor of the target up to the root, reporting an error for each union it
      // passes.
      while(true)
      {
         if (ancestor.parent == null)
         {
            break;
         }
         Pl1DataDefinition pdc = (Pl1DataDefinition)ancestor.parent;
         if (pdc.isUnion())
         {
            String emsg = Messages.getMessage("pl1.copybook.error.refer.unionAnsestor", getReportableName(), dc.getReportableName());
            reader.error(emsg, getSourceLine());
         }
         ancestor = pdc;
      }
      dc.setUsedAsRefer(true);
      return dc.getFullName();
   }
   
   /**
    * Resolves the qualified name relative to the source item's sequence number. Items named "*"
    * cannot be targets and are reported as not found. Ambiguous and missing names get their own
    * messages.
    */
   private Pl1DataDefinition findReferTarget(SyntaxReader reader, String refer, Pl1DataDefinition source) throws ParsingError
   {
      ResolveResult result = resloveQualifiedName(refer, source.getSeqNumber(), true);
      if (result.error == NameResolutionError.OK)
      {
         if (((Pl1DataDefinition)result.definition).isNameStar())
         {
            reader.error(Messages.getMessage("pl1.copybook.error.refer.notFound", source.getReportableName(), refer), source.getSourceLine());
            return null;
         }
         return (Pl1DataDefinition)result.definition;
      }
      else if (result.error == NameResolutionError.AMBIGUOUS)
      {
         reader.error(Messages.getMessage("copybook.error.reference.ambiguous", source.getReportableName(), refer), source.getSourceLine());
      }
      else
      {
         reader.error(Messages.getMessage("pl1.copybook.error.refer.notFound", source.getReportableName(), refer), source.getSourceLine());
      }
      return null;
   }
   
   protected boolean isUnion()
   {
      return false;
   }
   
   protected boolean isNode()
   {
      return false;
   }
   
   public boolean isNameStar() {return nameStar;}
   
   /**
    * For example, "*" at position 12 gives "_star12". Any other name gives null.
    */
   public static String substStarName(String name, int sourcePos)
   {
      if (!name.equals("*"))
      {
         return null;
      }
      StringBuilder sb = new StringBuilder(STAR_NAME_SUBST_PREFIX);
      sb.append(sourcePos);
      return sb.toString();
   }
   
   /**
    * Returns true when every key in the map is one of the given elements, by counting how many of
    * the listed elements are present. For example, map {A,B} with elements A,B,C gives 2 == 2 and
    * returns true, while map {A,D} gives 1 != 2 and returns false. An empty map returns true.
    */
   public static boolean checkPL1Attribures(Map<SyntaxElement,Attribute> map, SyntaxElement... elements)
   {
       int cnt = 0;
       for (SyntaxElement e : elements)
       {
           if (map.containsKey(e))
           {
               cnt ++;
           }
       }
       if (map.size() == cnt)
       {
           return true;
       }
       return false;
   }

   public void setUnaligned()
   {
       aligned = false;
   }
   
   public void setSubscriptNum(int subscriptNum)
   {
       this.subscriptNum = subscriptNum;
   }
   
   /**
    * The numeric and string facet getters below return null or -1, meaning no constraint at this
    * level. Subclasses can override them.
    */
   @Override
   public BigDecimal getMinInclusive()
   {
       return null;
   }

   @Override
   public BigDecimal getMaxInclusive()
   {
       return null;
   }

   @Override
   public int getTotalDigitsConstraint()
   {
       return -1;
   }

   @Override
   public int getDecimalDigits()
   {
       return -1;
   }

   @Override
   public int getStringLength()
   {
       return -1;
   }

   @Override
   protected String doGetXsdDefault()
   {
       return null;
   }

   /**
    * A structure with children never gets this error. A leaf that is binary-overridden and also
    * used as a REFER target gets the error message.
    */
   @Override
   public String validateBinaryOverride() 
   {
       if (getChildrenList().size() > 0)
       {
           return null;
       }
       return (binaryOverriden && usedAsRefer) ? 
               Messages.getMessage("pl1.copybook.error.cannotBeBinaryOverriden") :
               null;
   }

}
