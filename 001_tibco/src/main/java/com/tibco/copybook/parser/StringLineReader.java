package com.tibco.copybook.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * Reads text line by line, tracking the zero-based line number and the character offset of the
 * current line.
 */
public class StringLineReader {
    protected String line;
    private BufferedReader lineReader;
    private int lineNum = -1;
    private int lineStart = 0;

    public StringLineReader(String textToRead) {
        this.lineReader = new BufferedReader(new StringReader(textToRead));
    }

    public boolean readNextLine() {
        try {
            if (this.line != null) {
                // readLine drops line terminators, so this offset excludes them and drifts from
                // the true position by one or two characters per line.
                this.lineStart += this.line.length();
            }

            this.line = this.lineReader.readLine();
        } catch (IOException e) {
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
     * Reports 0 before the first line has been read.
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
