/*
 * Holds one mutable String, so every holder of the same TextHolder sees any change to value.
 */
package com.tibco.copybook.parser.pl1.syntax;

class TextHolder {
	public String value;

	public TextHolder(String value) {
		this.value = value;
	}
}
