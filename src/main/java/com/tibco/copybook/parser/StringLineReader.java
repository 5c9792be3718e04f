/*
 * Reads a string line by line and tracks each line's zero-based number and its character offset in
 * the whole text. readNextLine must be called before line() returns anything but null. The offset
 * advances by the previous line's length plus one CR, LF or CRLF terminator.
 */
package com.tibco.copybook.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class StringLineReader {
    protected String line;
    private BufferedReader lineReader;
    private final String text;
    /**
     * -1 until the first line is read, so the first line gets number 0.
     */
    private int lineNum = -1;
    private int lineStart = 0;
    private int lineLength = 0;

    public StringLineReader(String textToRead) {
        this.lineReader = new BufferedReader(new StringReader(textToRead));
        this.text = textToRead;
    }

    public boolean readNextLine() {
        try {
            if (this.line != null) {
                // readLine drops line terminators, so they are skipped here from the original text.
                this.lineStart += this.lineLength;
                if (this.lineStart < this.text.length() && this.text.charAt(this.lineStart) == '\r') {
                    ++this.lineStart;
                }
                if (this.lineStart < this.text.length() && this.text.charAt(this.lineStart) == '\n') {
                    ++this.lineStart;
                }
            }

            this.line = this.lineReader.readLine();
            // a subclass may cut the line, so the offset keeps the length as read
            this.lineLength = this.line == null ? 0 : this.line.length();
        } catch (IOException e) {
            // Wraps the checked exception so callers need only test the boolean result.
            throw new RuntimeException(e);
        }

        if (this.line == null) {
            return false;
        } else {
            ++this.lineNum;
            return true;
        }
    }

    /**
     * Returns 0 both before the first read and on the first line.
     */
    public int getLineNum() {
        return this.lineNum == -1 ? 0 : this.lineNum;
    }

    public int getLineStart() {
        return this.lineStart;
    }

    public String line() {
        return this.line;
    }
}
