/*
 * Computes byte positions and sizes for PL/I data items as a tree of nodes, one per definition, by
 * collapsing each level's children into one node. For a structure, layout keeps merging the first
 * two children: the second is placed after the first on its alignment boundary, the first is slid
 * up against it, and both go under a new node rebased to the first's start. For a union, every
 * child overlays one start, and the union takes the largest size and alignment. A size of -1 marks
 * unknown storage, and absoluteOffset is only set from outside.
 */
package com.tibco.copybook.parser.pl1.alignment;

import com.tibco.copybook.parser.pl1.data.Pl1DataDefinition;
import com.tibco.copybook.parser.pl1.data.Union;

import java.util.Vector;

/*
 * Node for arranging items within a level
 */
class OffsetNode {
	private int alignment = -1;
	private int size = 0;
	/**
	 * -1 until placed; a combined node keeps only its remainder modulo its alignment.
	 */
	private int position = -1;
	private int absoluteOffset = -1;
	private int arrayElementPadding = 0;
	private int redefPadding = 0;
	private OffsetNode parent = null;
	private Pl1DataDefinition definition = null;
	/**
	 * -1 marks an unknown extent, which applyArrayExtent turns into a size of -1.
	 */
	private int arrayExtent = -1;
	private Vector<OffsetNode> children = new Vector<OffsetNode>();

	public OffsetNode(final OffsetNode parent, final Pl1DataDefinition pl1DataDefinition) {
		this.definition = pl1DataDefinition;
		this.parent = parent;

		if (pl1DataDefinition.isAligned()) {
			this.alignment = pl1DataDefinition.getAlignBytes() == 1 ? 0 : pl1DataDefinition.getAlignBytes();
		} else {
			this.alignment = 0;
		}
		this.size = pl1DataDefinition.getStorageBytes();
		this.arrayExtent = pl1DataDefinition == null ? 1 : pl1DataDefinition.getArrayExtent();
	}

	private OffsetNode(final OffsetNode parent, final OffsetNode lower, final OffsetNode higher) {
		this.parent = parent;
		this.arrayExtent = 1;
		this.alignment = Math.max(lower.getAlignment(), higher.getAlignment());
		// Size runs from lower's start to higher's end; for example, lower at 0 with size 3 and
		// higher at 4 with size 2 give a gap of 1 and a size of 6.
		final int gap = higher.position - lower.position - lower.size;
		this.size = higher.size == -1 ? -1 : lower.size + higher.size + gap;
		this.arrayExtent = 1;
		this.position = lower.position;
		// Reduce to the offset within a boundary, then make both children relative to lower's
		// start.
		alignPosition();
		higher.position = higher.position - lower.position;
		lower.position = 0;
		addChild(lower);
		addChild(higher);
	}

	public void placeAfter(final OffsetNode prev) {
		final int prevEnd = prev.position + prev.size;
		if (this.alignment == 0) {
			this.position = prevEnd;
			return;
		}
		int bufPos = prevEnd;
		// Round up to the next boundary, so an end of 3 with alignment 4 becomes 4; a positive
		// existing position is kept as an offset past that boundary.
		if (bufPos % this.alignment != 0) {
			bufPos = this.alignment * (1 + bufPos / this.alignment);
		}
		if (this.position > 0) {
			this.position += bufPos;
		} else {
			this.position = bufPos;
		}
	}

	public void alignBefore(final OffsetNode next) {
		final int nextStart = next.position;
		if (this.alignment == 0) {
			this.position = nextStart - this.size;
			return;
		}
		final int pos = nextStart - this.size;
		// Move by a multiple of the alignment so the offset within the boundary is kept; for
		// example, next at 8, size 3, position 0 and alignment 4 give 5, truncated to 4, leaving
		// one pad byte before next.
		int adjustedPos = pos - this.position;

		if (adjustedPos % this.alignment != 0) {
			adjustedPos = this.alignment * (adjustedPos / this.alignment);
		}
		this.position += adjustedPos;
	}

	private void alignPosition() {
		if (this.alignment != 0) {
			this.position %= this.alignment;
		}
	}

	public void addChild(final OffsetNode child) {
		this.children.add(child);
	}

	public int alignUp(final int pos) {
		int newPos = pos;
		if (this.alignment != 0) {
			if (newPos % this.alignment != 0) {
				newPos = this.alignment * (1 + newPos / this.alignment);
			}
		}
		return newPos;
	}

	public void applyArrayExtent() {
		if (this.arrayExtent == 1) {
			return;
		}

		if (this.arrayExtent == -1) {
			this.size = -1;
			return;
		}
		final int baseSize = this.position + this.size;
		if (this.alignment == 0) {
			this.size = this.size * this.arrayExtent;
			return;
		}
		// Pad each element so the next element starts at the same offset within the boundary;
		// position 0, size 3, alignment 4 and extent 5 give padding 1 and size 19.
		this.arrayElementPadding = alignUp(baseSize) + this.position - baseSize;
		this.arrayElementPadding %= this.alignment;
		this.size = this.size * this.arrayExtent + this.arrayElementPadding * (this.arrayExtent - 1);
	}

	// Merges the first two children into one combined node; returns false when nothing is left to merge
	public boolean combineFirstTwo() {
		if (this.children.size() == 0) {
			return false;
		}
		final OffsetNode current = this.children.get(0);
		if (current.position == -1) {
			current.position = 0;
		}
		current.applyArrayExtent();
		// An unknown size stops merging, leaving later children unmerged, and the first child's
		// layout becomes this node's.
		if (this.children.size() == 1 || current.size == -1) {
			this.position = current.position;
			this.size = current.size;
			this.alignment = current.getAlignment();
			current.position = 0;
			return false;
		}
		final OffsetNode following = this.children.get(1);
		following.placeAfter(current);
		following.applyArrayExtent();
		current.alignBefore(following);
		final OffsetNode combined = new OffsetNode(this, current, following);
		this.children.set(0, combined);
		this.children.remove(1);
		return true;
	}

	private void layoutUnion() {
		for (int i = 0; i < this.children.size(); i++) {
			final OffsetNode current = this.children.get(i);
			if (current.position == -1) {
				current.position = 0;
			}
			current.applyArrayExtent();
			this.alignment = Math.max(this.alignment, current.alignment);
			this.size = Math.max(this.size, current.size);
			if (this.position == -1) {
				this.position = current.position;
			} else {
				this.position = Math.min(this.position, current.position);
			}
		}
		for (final OffsetNode current2 : this.children) {
			// Rebase each child onto the union's start; redefPadding is the tail after it, so
			// union size 8 with a child of size 3 at 0 leaves 5.
			current2.position -= this.position;
			current2.redefPadding = this.size - (current2.position + current2.size);
		}
	}

	private void combineAll() {
		while (combineFirstTwo()) {}
	}

	public void layout() {
		if (this.definition != null && this.definition instanceof Union) {
			layoutUnion();
			return;
		}
		combineAll();
		// Only the root is pinned to position 0.
		if (this.parent == null) {
			this.position = 0;
		}
	}

	public int getAlignment() {
		return this.alignment;
	}

	public int getSize() {
		return this.size;
	}

	public int getPosition() {
		return this.position;
	}

	public OffsetNode getParent() {
		return this.parent;
	}

	public Pl1DataDefinition getDefinition() {
		return this.definition;
	}

	public Vector<OffsetNode> getChildren() {
		return this.children;
	}

	public int getArrayElementPadding() {
		return this.arrayElementPadding;
	}

	public int getRedefPadding() {
		return this.redefPadding;
	}

	public int getAbsoluteOffset() {
		return this.absoluteOffset;
	}

	public void setAbsoluteOffset(final int absoluteOffset) {
		this.absoluteOffset = absoluteOffset;
	}
}
