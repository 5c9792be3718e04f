package com.tibco.copybook.parser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Base of the COBOL, PL/I and RPG copybook parsers. A subclass reads its source in
 * doParse() into the top-level definitions of availableDataDefs, reporting into errors
 * and warnings; parse(dataElement) then puts the chosen definitions under the artificial
 * root of the language and completes the tree.
 */
public abstract class CopybookParserBase {

	/**
	 * Asked during parsing whether the user cancelled it.
	 */
	public interface CancelListener {
		/**
		 * @return true to cancel the parse
		 */
		boolean checkCancel();
	}

	/**
	 * error messages of the parse
	 */
	protected Vector<String> errors = new Vector<String>();

	/**
	 * warning messages of the parse
	 */
	protected Vector<String> warnings = new Vector<String>();

	/**
	 * top-level definitions in source order, keyed by name
	 */
	protected Map<String, DataDefinitionBase> availableDataDefs = new LinkedHashMap<String, DataDefinitionBase>();

	/**
	 * null when the parse cannot be cancelled
	 */
	protected CancelListener cancelListener = null;

	/**
	 * root of the parsed tree, set by parse
	 */
	protected DataDefinitionBase rootDef = null;

	/**
	 * reads the source into availableDataDefs
	 * @return true when no error was found
	 */
	public abstract boolean doParse() throws CancelException;

	/**
	 * @return true when the tree holds one chosen top-level definition (the data element),
	 * false when it holds all of them
	 */
	public abstract boolean isSingleRootParser();

	/**
	 * @return the artificial root of the language
	 */
	protected abstract DataDefinitionBase createArtificialRoot();

	/**
	 * @throws CancelException when the cancel listener reports a cancel
	 */
	protected void checkCancel() throws CancelException {
		// A null cancelListener never cancels.
		DataDefinitionBase.checkCancel(cancelListener);
	}

	public void setCancelListener(CancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	/**
	 * Parses the copybook and builds the tree under the artificial root: with a data element
	 * name only that top-level definition, without one all of them (a single-root parser
	 * needs the name). The root is built even when errors were found.
	 * @param dataElement original name of the top-level definition, may be null or empty
	 * @return true when no error was found and the parse was not cancelled
	 */
	public boolean parse(String dataElement) {
		try {
			// The result is ignored; errors found by doParse are read from the errors vector
			// below.
			doParse();
			// The root is created even when doParse reported errors, so getRootDef is set after
			// any parse that was not cancelled.
			rootDef = createArtificialRoot();
			Vector<DataDefinitionBase> chosen = new Vector<DataDefinitionBase>();
			if (dataElement != null && dataElement.length() != 0) {
				// The lookup matches the original name exactly and case-sensitively, among
				// top-level definitions only.
				DataDefinitionBase def = DataDefinitionBase.findDataDefinition(dataElement,
						new Vector<DataDefinitionBase>(availableDataDefs.values()));
				if (def == null) {
					errors.add(DataDefinitionBase.getDataElementError(dataElement));
				} else {
					chosen.add(def);
				}
			} else if (isSingleRootParser()) {
				errors.add(DataDefinitionBase.getDataElementError(dataElement));
			} else {
				// Without a name, all top-level definitions are taken in source order.
				chosen.addAll(availableDataDefs.values());
			}
			for (DataDefinitionBase def : chosen) {
				// The parent is set before addChild, because addChild recomputes the full names of
				// the child's subtree from the parent's.
				def.setParent(rootDef);
				rootDef.addChild(def);
			}
			// Completion is skipped once any error exists, including errors from doParse and from
			// the data element lookup.
			if (errors.isEmpty()) {
				rootDef.completeDefinition(errors, warnings, cancelListener);
			}
		} catch (CancelException e) {
			// After a cancel, rootDef is left as far as it was built.
			return false;
		}
		return errors.isEmpty();
	}

	public DataDefinitionBase getRootDef() {
		return rootDef;
	}

	public Vector<String> getErrors() {
		return errors;
	}

	public Vector<String> getWarnings() {
		return warnings;
	}

	public Map<String, DataDefinitionBase> getAvailableDefs() {
		return availableDataDefs;
	}
}
