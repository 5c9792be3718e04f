/*
 * Computes offsets, sizes and padding for a PL/1 definition tree by mirroring it as
 * AlignmentNodes. Nodes with children are grouped by logical level in a map sorted from the
 * highest level down. map therefore lays out the deepest structures first, so each parent sees its
 * children already sized. It then sets absolute offsets from the root and writes the results back
 * to the definitions.
 */
package com.tibco.copybook.parser.pl1.alignment;

import com.tibco.copybook.parser.pl1.data.Pl1DataDefinition;

import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Alignment model for PL/1 definition.
 */
public class OffsetMapper {
	private AlignmentNode root;
	private TreeMap<Integer, Vector<AlignmentNode>> levelMap = new TreeMap<Integer, Vector<AlignmentNode>>
		(Collections.reverseOrder());
	
	public OffsetMapper(Pl1DataDefinition rootDef) {
		root = build(rootDef, null);
	}
	
	private AlignmentNode build(Pl1DataDefinition def, AlignmentNode parent) {
		AlignmentNode node = new AlignmentNode(parent, def);
		if (parent != null) {
			parent.addChild(node);
		}
		Iterator children = def.getChildren();
		while(children.hasNext()) {
			build((Pl1DataDefinition) children.next(), node);
		}
		// Nodes are registered after their children are built; leaves are not registered, since
		// they have nothing to lay out.
		register(node, def.getLogicalLevel());
		return node;
	}
	
	private void register(AlignmentNode node, int level) {
		if (node.getChildren().size() == 0) {
			return;
		}
		Integer key = new Integer(level);
		Vector nodes = (Vector) levelMap.get(key);
		if (nodes == null) {
			nodes = new Vector<AlignmentNode>();
			levelMap.put(key, nodes);
		}
		nodes.add(node);
	}
	
	public void map() {
	    // A root without children was never registered, so it is laid out directly.
	    if (root.getChildren().size() != 0) {
    		for (Iterator it = levelMap.keySet().iterator(); it.hasNext();) {
    			Integer key = (Integer) it.next();
    			Vector nodes = (Vector) levelMap.get(key);
    			for (int i = 0; i < nodes.size(); i++) {
    				AlignmentNode node = (AlignmentNode) nodes.get(i);
    				node.layout();
    			}
    		}
	    } else {
	        root.layout();
	    }
		
		// Nodes reached after one of unknown size keep absolute offset -1, because the walk stops
		// there.
		assignOffsets(root);
		apply(root);
	}
	
	/**
	 * Computes absolute offsets of the node and its descendants.
	 * Returns false if the walk stopped early or the node has no known size.
	 */
	private boolean assignOffsets(AlignmentNode node) {
		AlignmentNode parent = node.getParent();
		if (parent == null) {
			node.setAbsoluteOffset(0);
		} else {
			// The absolute offset is the parent's absolute offset plus the node's relative offset.
			node.setAbsoluteOffset(parent.getAbsoluteOffset() + node.getOffset());
		}
		Vector children = node.getChildren();
		for (int i = 0; i < children.size(); i++) {
			AlignmentNode n = (AlignmentNode) children.get(i);
			if (!assignOffsets(n)) {
				return false;
			}
		}
		if (node.getSize() == -1) {
			return false;
		}
		return true;
	}
	
	private void apply(AlignmentNode node) {
		Pl1DataDefinition def = node.getDefinition();
		if (def != null) {
			def.setArrayElementPadding(node.getArrayPadding());
			def.setRedefPadding(node.getRedefPadding());
			
			// a negative absolute offset marks an incomplete offset,
			// so the relative offset is reported as -1 as well
			int absOffset = node.getAbsoluteOffset();
			def.setAbsoluteOffset(node.getAbsoluteOffset());
			def.setOffset(absOffset < 0 ? -1 : node.getOffset());
			// Alignment 0 covers both unaligned items and items aligned on 1 byte.
			if (node.getAlignBytes() == 0) {
				def.setUnaligned();
			}
			// Only definitions with children take their size from the layout; leaves keep their
			// own storage size.
			if (def.hasChildren()) {
				def.setStorageBytes(node.getSize());
			}
		}
		Vector children = node.getChildren();
		for (int i = 0; i < children.size(); i++) {
			AlignmentNode n = (AlignmentNode) children.get(i);
			apply(n);
		}
	}
}
