/*
 * Wraps a RandomAccessFile so that callers such as the linker can seek, read and patch a file
 * without declaring IOException. Each method makes exactly one call on the wrapped file and
 * returns its result, and any IOException it throws is rethrown wrapped in UncheckedIOException.
 * The wrapper keeps no state of its own, so the file pointer is whatever the wrapped file holds,
 * and anyone else holding that file moves it too.
 */
package io;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A RandomAccessFile whose IOExceptions are rethrown as UncheckedIOException.
 */
public final class UncheckedRandomAccess {
  private final RandomAccessFile file;

  public UncheckedRandomAccess(RandomAccessFile file) {
    this.file = file;
  }

  public long getFilePointer() {
    try {
      return file.getFilePointer();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public long length() {
    try {
      return file.length();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public void seek(long position) {
    try {
      file.seek(position);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Reads two bytes big-endian as a value from 0 to 65535; reading past the end raises
   * EOFException, which arrives here wrapped like any other IOException.
   */
  public int readUnsignedShort() {
    try {
      return file.readUnsignedShort();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public void write(int b) {
    try {
      file.write(b);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Writes the low 16 bits of v, high byte first, so a negative jump distance is stored in two's
   * complement.
   */
  public void writeShort(int v) {
    try {
      file.writeShort(v);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public void writeInt(int v) {
    try {
      file.writeInt(v);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Writes only the low byte of each char of s.
   */
  public void writeBytes(String s) {
    try {
      file.writeBytes(s);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
