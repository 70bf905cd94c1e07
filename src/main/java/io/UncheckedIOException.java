/*
 * Wraps an IOException so it can travel as an unchecked exception; the package-private constructor
 * limits creation to the io package.
 */
package io;

import java.io.IOException;

public class UncheckedIOException extends RuntimeException {
  UncheckedIOException(IOException cause) {
    super(cause);
  }
}
