/*
 * Serves reads from an in-memory byte array. Offsets passed to doRead count from position, which
 * markPosition moves forward. maxMarkPosition records the end of the last read, and
 * getBytesPastMaxMark copies whatever lies beyond it.
 */
package com.tibco.bw.palette.dataconversion.runtime.bytereaders;

import com.tibco.bw.palette.dataconversion.runtime.utils.RuntimeUtils;

import java.io.EOFException;

public class ByteArrayBytesReader extends BytesReaderBase {
  private byte[] bytes;
  // absolute offset of first byte not yet marked for processing
  private int position;
  private boolean moreBytes;
  private int maxMarkPosition = 0;

  public ByteArrayBytesReader(byte[] bytes) {
    this.bytes = bytes;
    this.position = 0;
    this.moreBytes = bytes.length > 0;
  }

  // internal method, don't need to check bounds for limits
  protected byte[] doRead(int offset, int length, boolean readPartial) throws EOFException {
    // Example: length 10, position 4, offset 2, request 6 gives remaining 4. A partial read
    // returns 4 bytes, sets maxMarkPosition to 10 and moreBytes to false; a non-partial read
    // throws EOFException.
    int remaining = bytes.length - (position + offset);

    // The answer from more() reflects whichever of doRead or markPosition ran last.
    moreBytes = remaining > length;

    // create return array
    int returnSize = length;
    if (remaining < length) {
      if (!readPartial || remaining <= 0) {
        throw new EOFException();
      }
      returnSize = remaining;
    }
    byte[] retVal = new byte[returnSize];

    // fill the return with a copy of the requested bytes
    System.arraycopy(bytes, position + offset, retVal, 0, returnSize);
    maxMarkPosition = position + offset + returnSize;
    return retVal;
  }

  public void markPosition(int movePastThis) {
    position += movePastThis;

    moreBytes = (bytes.length - position) > 0;
  }


  public void release() {
    bytes = null;
  }

  public boolean more() {
    return moreBytes;
  }

  public byte[] getBytesPastMaxMark() {
    int size = bytes.length - maxMarkPosition;
    if (size == 0) {
      return RuntimeUtils.EMPTY_BYTES;
    }
    byte[] bytesPastMaxRead = new byte[size];
    System.arraycopy(bytes, maxMarkPosition, bytesPastMaxRead, 0, bytesPastMaxRead.length);
    return bytesPastMaxRead;
  }

}
