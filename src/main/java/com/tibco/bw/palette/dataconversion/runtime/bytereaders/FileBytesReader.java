/*
 * Reads a file in windows, keeping a buffer whose index 0 is the current mark. doRead offsets are
 * relative to that mark, and the buffer grows in blockSize steps. markPosition drops consumed
 * bytes, or skips them in the stream. maxRead tracks the furthest byte returned since the last
 * mark, which more() compares against the buffered count.
 */
package com.tibco.bw.palette.dataconversion.runtime.bytereaders;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileBytesReader extends BytesReaderBase {
  private static final int DEFAULT_BUFFER_SIZE = 8192;
  private File file;
  private BufferedInputStream input;
  private byte[] buffer;
  private int bufferLimit = 0;
  private int maxRead = 0;
  private int blockSize;

  public FileBytesReader(String filePath, int blockSize) throws IOException {
    file = new File(filePath);
    input = new BufferedInputStream(new FileInputStream(file));
    this.blockSize = blockSize <= 0 ? DEFAULT_BUFFER_SIZE : blockSize;
    buffer = new byte[this.blockSize];
  }

  public void markPosition(int movePastThis) throws IOException {
    // Example: with 100 bytes buffered, marking past 30 keeps 70 bytes at the front. Marking past
    // 120 skips 20 more bytes in the stream and empties the buffer.
    int mark = bufferLimit - movePastThis;
    if (mark > 0) {
      byte[] tmp = new byte[Math.max(mark, blockSize)];
      System.arraycopy(buffer, movePastThis, tmp, 0, mark);
      buffer = tmp;
      bufferLimit = mark;
    } else {
      if (mark < 0) {
        // The mark goes beyond the buffered bytes, so the rest is skipped in the stream. Skipping
        // repeats until all bytes are skipped or the end of the stream is reached.
        long bytesToSkip = movePastThis - bufferLimit;
        while (bytesToSkip > 0) {
          long skipped = input.skip(bytesToSkip);
          if (skipped <= 0) {
            // A skip of zero is checked with a single read, so the loop stops at end of stream
            // instead of spinning.
            if (input.read() == -1) {
              break;
            }
            skipped = 1;
          }
          bytesToSkip -= skipped;
        }
      }
      bufferLimit = 0;
    }
    maxRead = 0;
  }

  private void ensureCapacity(int capacity) {
    if (capacity <= buffer.length) {
      return;
    }
    int mod = capacity % blockSize;
    // The capacity is rounded up to a multiple of blockSize: with 8192, a capacity of 10000 gives
    // 16384.
    int size = capacity / blockSize * blockSize + (mod == 0 ? 0 : blockSize);
    byte bytes[] = new byte[size];
    System.arraycopy(buffer, 0, bytes, 0, bufferLimit);
    buffer = bytes;
  }

  protected byte[] doRead(int offset, int length, boolean readPartial) throws IOException {
    int internalLimit = offset + length;
    if (bufferLimit < internalLimit) {
      ensureCapacity(internalLimit);
      fill(internalLimit - bufferLimit);

      if (bufferLimit < internalLimit) {
        // A partial read still throws EOFException when no byte at or past offset was buffered.
        if (!readPartial || bufferLimit <= offset) {
          throw new EOFException();
        }
      }
    }
    internalLimit = Math.min(offset + length, bufferLimit);
    maxRead = Math.max(maxRead, internalLimit);
    byte[] bytes = new byte[internalLimit - offset];
    System.arraycopy(buffer, offset, bytes, 0, bytes.length);
    return bytes;
  }

  private int fill(int length) throws IOException {
    int read = 0;
    while (read < length) {
      int tmpRead = input.read(buffer, bufferLimit, length - read);
      if (tmpRead == -1) {
        break;
      }
      read += tmpRead;
      bufferLimit += tmpRead;
    }
    return read;
  }

  public void release() {
    buffer = null;
    try {
      input.close();
    } catch (IOException ioex) {
      ioex.printStackTrace();
    }
  }

  public boolean more() throws IOException {
    if (maxRead < bufferLimit) {
      return true;
    }
    // When every buffered byte has been returned, one more byte is read into the buffer at
    // bufferLimit, so a later doRead sees it.
    ensureCapacity(maxRead + 1);
    int bytesFilled = -1;
    bytesFilled = fill(1);
    if (bytesFilled > 0) {
      return true;
    }
    return false;

  }
}
