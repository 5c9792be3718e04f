package com.tibco.bw.palette.dataconversion.runtime.bytereaders;

import java.io.IOException;

// Base class for byte array or file byte readers
public abstract class BytesReaderBase {
  /**
   * Keeps only the result of the most recent read call, for one later retrieval.
   */
  private byte[] lastRead = null;

  protected abstract byte[] doRead(int offset, int length, boolean readPartial) throws IOException;

  public byte[] read(int offset, int length, boolean readPartial) throws IOException {
    lastRead = doRead(offset, length, readPartial);
    return lastRead;
  }

  public byte[] read(int offset, int length) throws IOException {
    return read(offset, length, false);
  }

  /**
   * Returns the byte array returned when one of the read() methods was last called.
   * This is intended to simplify serialization.
   * 
   * @return the byte array returned from the last read() call
   */
  public byte[] getLastRead() {
    // Clears the stored array, so a second call returns null until another read.
    byte[] retval = lastRead;
    lastRead = null;
    return retval;
  }

  public abstract void markPosition(int movePastThis) throws IOException;

  public abstract void release();

  public abstract boolean more() throws IOException;

  /**
   * Treats an I/O failure the same as having no more input.
   */
  public boolean moreQuiet() {
    try {
      return more();
    } catch (IOException e) {
      return false;
    }
  }
}
