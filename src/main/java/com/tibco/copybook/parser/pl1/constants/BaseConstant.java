package com.tibco.copybook.parser.pl1.constants;

import com.tibco.copybook.messages.Messages;
import com.tibco.copybook.parser.ParsingError;
import com.tibco.copybook.parser.pl1.syntax.SyntaxReader;

/**
 * Base of all PL/I constant kinds. process() turns the copybook text into xmlValue in a fixed
 * order: prepare, strip underscores, repeat, calculate.
 */
public abstract class BaseConstant {

	private SyntaxReader reader;

	private String copybookValue;

	private String reportableCopybookValue;

	/**
	 * Xml value of the constant.
	 */
	protected String xmlValue;

	/**
	 * Is hex for xml representing.
	 */
	protected boolean xmlHex = false;

	/**
	 * Is this constant supported.
	 */
	protected boolean supported = true;

	/**
	 * Message for unsupported constant.
	 */
	protected String unsupportedMsg = null;

	private boolean enableBreak = false;

	private boolean enableRepetitionFactor = false;

	private boolean iteratorStar = false;

	public BaseConstant(String value, SyntaxReader reader) {
		this.reader = reader;
		this.copybookValue = value;
		this.reportableCopybookValue = value;
		// The message is built here through getConstantName(), so subclasses must answer that
		// before their own constructors have run.
		unsupportedMsg = Messages.getMessage("pl1.copybook.warning.initial.constUnsupported", getConstantName());
	}

	/**
	 * Copies every base field; subclasses with their own state (p, q and the like) copy it in
	 * their copy constructors.
	 */
	public BaseConstant(BaseConstant toCopy) {
		reader = toCopy.reader;
		copybookValue = toCopy.copybookValue;
		reportableCopybookValue = toCopy.reportableCopybookValue;
		xmlValue = toCopy.xmlValue;
		enableBreak = toCopy.enableBreak;
		enableRepetitionFactor = toCopy.enableRepetitionFactor;
		supported = toCopy.supported;
		unsupportedMsg = toCopy.unsupportedMsg;
		xmlHex = toCopy.xmlHex;
		iteratorStar = toCopy.iteratorStar;
	}

	public abstract BaseConstant createCopy();

	/**
	 * Remove all '_' from text (if the constant supports the presence of '_').
	 */
	private void removeUnderscores() {
		// Only kinds that set enableBreak accept '_' as a digit separator; character constants
		// keep it as text.
		if (!enableBreak) {
			return;
		}
		StringBuilder result = new StringBuilder(xmlValue.length());
		for (int i = 0; i < xmlValue.length(); i++) {
			if (xmlValue.charAt(i) != '_') {
				result.append(xmlValue.charAt(i));
			}
		}
		xmlValue = result.toString();
	}

	/**
	 * @param stringOriginal
	 *            original copybook value
	 * @return constant xml value
	 */
	protected abstract String prepareXmlValue(String stringOriginal);

	/**
	 * @param value
	 * @return value after calculations
	 * @throws ParsingError
	 */
	protected abstract String calculateXmlValue(String value) throws ParsingError;

	/**
	 * @return name of constant
	 */
	public abstract String getConstantName();

	/**
	 * @return calculated xml value
	 */
	public String getXmlValue() {
		return xmlValue;
	}

	/**
	 * @param factor
	 *            repetition factor (applied before the value calculation)
	 * @throws ParsingError
	 */
	public void process(int factor) throws ParsingError {
		// Unsupported kinds skip all steps, so prepareXmlValue and calculateXmlValue are never
		// reached for them and xmlValue stays null.
		if (!supported) {
			return;
		}
		xmlValue = prepareXmlValue(copybookValue);
		// Underscores go before repetition and calculation so that the digits are contiguous when
		// converted.
		removeUnderscores();
		// Repetition works on the prepared text, before conversion. For example, bit text "10"
		// with factor 3 becomes "101010", and only then is it turned into hex.
		applyRepetitionFactor(factor);
		xmlValue = calculateXmlValue(xmlValue);
	}

	/**
	 * Apply repetition factor to value.
	 * 
	 * @param factor
	 */
	private void applyRepetitionFactor(int factor) {
		// A factor of 0 or 1 leaves the value as it is, and the reportable value carries no "(n)"
		// prefix. The enableRepetitionFactor flag is not checked here.
		if (factor < 2) {
			return;
		}
		StringBuilder sb = new StringBuilder(xmlValue.length() * factor);
		for (int i = 0; i < factor; i++) {
			sb.append(xmlValue);
		}
		xmlValue = sb.toString();
		// Gives the form shown in messages, for example "(3)'10'B".
		reportableCopybookValue = new StringBuilder().append("(").append(factor).append(")").append(copybookValue)
				.toString();

	}

	/**
	 * @param enableBreak
	 */
	protected void setEnableBreak(boolean enableBreak) {
		this.enableBreak = enableBreak;
	}

	/**
	 * @param enableRepetitionFactor
	 */
	protected void setEnableRepetitionFactor(boolean enableRepetitionFactor) {
		this.enableRepetitionFactor = enableRepetitionFactor;
	}

	/**
	 * @return the reader
	 */
	protected SyntaxReader getReader() {
		return reader;
	}

	/**
	 * @return the copybook value (pl1 format)
	 */
	public String getCopybookValue() {
		return copybookValue;
	}

	/**
	 * @return the supported
	 */
	public boolean isSupported() {
		return supported;
	}

	/**
	 * @return the unsupportedMsg
	 */
	public String getUnsupportedMsg() {
		return unsupportedMsg;
	}

	/**
	 * @return the xmlHex
	 */
	public boolean isXmlHex() {
		return xmlHex;
	}

	/**
	 * @return the enableRepetitionFactor
	 */
	public boolean isEnableRepetitionFactor() {
		return enableRepetitionFactor;
	}

	/**
	 * @return the reportableCopybookValue
	 */
	public String getReportableCopybookValue() {
		return reportableCopybookValue;
	}

	public void setIteratorStar() {
		iteratorStar = true;
	}

	public boolean isIteratorStar() {
		return iteratorStar;
	}

}
