package com.tibco.bw.sharedresource.dataconversion.design.utils;

import com.tibco.copybook.parser.DataDefinitionBase;

/**
 * Filters a tree of copybook items by the wildcard typed over it, matched against the name the
 * tree's name column shows. A group stays visible while any item below it matches, so that a
 * matching item is never hidden by its parent.
 */
public class DataDefinitionBaseViewFilter extends WildcardFilter<DataDefinitionBase> {

	@Override
	protected boolean doSelect(final DataDefinitionBase element) {
		// A name match keeps this item visible without looking at its children.
		if (super.doSelect(element)) {
			return true;
		}
		// The recursion goes to any depth, so a group stays visible if a match lies anywhere below
		// it.
		for (DataDefinitionBase child : element.getChildrenList().values()) {
			if (doSelect(child)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected String getString(final DataDefinitionBase element) {
		final String name = element.getName();
		// A null name is matched as the empty string.
		return name == null ? "" : name;
	}
}
