/*
 * Models one definition during PL/1 layout, holding its alignment in bytes (0 for none), its size,
 * its offset within the parent and its padding. A size of -1 means unknown and an offset of -1
 * means not yet placed. For a structure, layout folds the children from the left: combineFirstTwo
 * places the second child after the first, applies array extents and replaces both with a
 * synthetic pair node. This repeats until one child is left, whose offset, size and alignment the
 * parent takes. A Union instead overlaps its members, and absolute offsets are filled in
 * afterwards by OffsetMapper.
 */
package com.tibco.copybook.parser.pl1.alignment;

import com.tibco.copybook.parser.pl1.data.Pl1DataDefinition;
import com.tibco.copybook.parser.pl1.data.Union;

import java.util.Vector;

class AlignmentNode {
	private int alignBytes = -1;
	private int size = 0;
	private int offset = -1;
	private int absoluteOffset = -1;
	private int arrayPadding = 0;
	private int redefPadding = 0;
	
	private AlignmentNode parent = null;
	
	private Pl1DataDefinition definition = null;
	private int arrayExtent = -1;
	private Vector<AlignmentNode> children = new Vector<AlignmentNode>();
	
	public AlignmentNode(AlignmentNode parent, Pl1DataDefinition definition) {
		this.definition = definition;
		this.parent = parent;
		
		// An alignment of 1 is stored as 0, the same as unaligned, so any byte position is
		// allowed.
		alignBytes = definition.isAligned() && definition.getAlignBytes() != 1 ? definition.getAlignBytes() : 0;
		size = definition.getStorageBytes();
		arrayExtent = definition == null ? 1 : definition.getArrayExtent();
	}
	
	/**
	 * Builds the pair node from two placed siblings, with a size running from n1's start to n2's
	 * end. For example, n1 at 0 of size 2 and n2 at 4 of size 4 give a gap of 2 and a size of 8.
	 * The children are then rebased so n1 sits at 0.
	 */
	private AlignmentNode(AlignmentNode parent, AlignmentNode n1, AlignmentNode n2) {
		this.parent = parent;
		arrayExtent = 1;
		
		alignBytes = Math.max(n1.getAlignBytes(), n2.getAlignBytes());
		
		// set size
		int offset = n2.offset - n1.offset - n1.size;
		size = n2.size == -1 ? -1 : n1.size + n2.size + offset;
		
		arrayExtent = 1;
		this.offset = n1.offset;
		reduceOffset();
		
		n2.offset -= n1.offset;
		n1.offset = 0;
		
		addChild(n1);
		addChild(n2);
	}
	
	public void placeAfter(AlignmentNode node) {
		int offset = node.offset + node.size;
		if (alignBytes == 0) {
			this.offset = offset;
			return;
		}
		// Rounds up to the next multiple of alignBytes; a node ending at 5 with alignment 4 gives
		// 8.
		offset = offset % alignBytes == 0 ? offset : alignBytes * (1 + offset / alignBytes);
		
		// An existing positive offset is added to the aligned position rather than replaced.
		if (this.offset > 0) {
			this.offset += offset;
		} else {
			this.offset = offset; 
		}
	}
	
	public void placeBefore(AlignmentNode node) {
		int offset = node.offset;
		if (alignBytes == 0) {
			this.offset = offset - size;
			return;
		}
		
		offset -= size;
		offset -= this.offset;
		
		// Moves this node back as far as its alignment allows so it ends before node, rounding the
		// distance toward zero. With node at 8, this node of size 2 at 0 and alignment 4, the
		// distance is 6, rounded to 4, so this node moves to 4.
		offset = offset % alignBytes == 0 ? offset : alignBytes * (offset / alignBytes);
		
		this.offset += offset;
	}
	
	private void reduceOffset() {
		if (alignBytes == 0) {
			return;
		}
		// Keeps only the displacement within one alignment unit, so offset 10 with alignment 4
		// becomes 2.
		offset = offset % alignBytes;
	}
	
	public void addChild(AlignmentNode child) {
		this.children.add(child);
	}
	
	public int alignUp(int value) {
		return alignBytes != 0 && value % alignBytes != 0 ?
			alignBytes * (1 + value / alignBytes) : value;
	}
	
	public void applyArrayExtent() {
		if(arrayExtent == 1) { 
			return;
		}
		if(arrayExtent == -1) {
			// An unknown extent makes the array's size unknown.
			size = -1;
			return;
		}
		
		// when calculate size we assume that original offset is reduced
		int tail = offset + size;
		if (alignBytes == 0) {
			size *= arrayExtent;
			return;
		}

		// Padding runs from an element's end to the next position with the same displacement. With
		// offset 2, size 3 and alignment 4, the tail 5 aligns up to 8 and the padding is 8+2-5=5,
		// then 1 after the modulo. Three elements then take 3*3+1*2=11 bytes.
		arrayPadding = alignUp(tail) + offset - tail;
		arrayPadding = arrayPadding % alignBytes;
		size = size * arrayExtent + arrayPadding * (arrayExtent - 1);
	}
	
	public boolean combineFirstTwo() {
		int s = children.size();
		if (s == 0) {
			return false;
		}
		AlignmentNode n1 = children.get(0);
		// an unset offset of the first child is treated as 0
		if (n1.offset == -1) {
			n1.offset = 0;
		}
		n1.applyArrayExtent();
		if (s == 1 || n1.size == -1) {
			offset = n1.offset;
			size = n1.size;
			alignBytes = n1.getAlignBytes();
			// Note we just overwrite own size
			// because children are still stored
			n1.offset = 0;
			return false;
		}
		
		AlignmentNode n2 = children.get(1);
		n2.placeAfter(n1);
		n2.applyArrayExtent();
		n1.placeBefore(n2);
		
		AlignmentNode node = new AlignmentNode(this, n1, n2);
		
		children.set(0, node);
		children.remove(1);
		
		return true;
		
	}
	
	private void layoutUnion() {
		int s = children.size();
		for (int i = 0; i < s; i++) {
			AlignmentNode n = children.get(i);
			// an unset offset of a member is treated as 0
			if (n.offset == -1) {
				n.offset = 0;
			}
			n.applyArrayExtent();
			alignBytes = Math.max(alignBytes, n.alignBytes);
			
			// A union is as large as its largest member (unknown if any member is), and its
			// members start at the smallest member offset.
			size = n.size == -1 || (size == -1 && i > 0) ? -1 : Math.max(size, n.size);
			if (offset == -1) {
				offset = n.offset;
			} else {
				offset = Math.min(offset, n.offset);
			}
		}
		for (AlignmentNode n : children) {
			n.offset -= offset;
			// redefPadding is the gap from a member's end to the union's end, for example 3 for a
			// 5-byte member at offset 0 in an 8-byte union.
			n.redefPadding = size == -1 || n.size == -1 ? 0 : size - (n.offset + n.size);
		}
	}
	
	private void combineAll() {
		while (combineFirstTwo()) {}
	}

	public void layout() {		// building up the node, not attributing
		if (definition != null && definition instanceof Union) {
			layoutUnion();
			return;
		}
		combineAll();
		
		// Only the root is pinned at offset 0.
		if (parent == null) {
			offset = 0;
		}
	}

	public int getAlignBytes() {
		return alignBytes;
	}

	public int getSize() {
		return size;
	}

	public int getOffset() {
		return offset;
	}

	public AlignmentNode getParent() {
		return parent;
	}

	public Pl1DataDefinition getDefinition() {
		return definition;
	}
	
	public Vector<AlignmentNode> getChildren() {
		return children;
	}

	public int getArrayPadding() {
		return arrayPadding;
	}

	public int getRedefPadding() {
		return redefPadding;
	}

	/**
	 * @return virtual absolute offset
	 */
	public int getAbsoluteOffset() {
		return absoluteOffset;
	}

	public void setAbsoluteOffset(int offset) {
		this.absoluteOffset = offset;
	}
}
