/*
 * Base type: by default not an array and has no element; each subclass supplies a JVM descriptor.
 */
package eltenex;

public abstract class Type {

  public boolean isArray() {
    return false;
  }

  public Type getElement() {
    return null;
  }

  public abstract String javaSignature();
}
