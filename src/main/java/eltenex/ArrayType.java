package eltenex;

/**
 * Represents an array of an element type; two array types are equal when their element types
 * are.
 */
public final class ArrayType extends Type {

  private final Type element;

  public ArrayType(Type element) {
    this.element = element;
  }

  @Override
  public boolean isArray() {
    return true;
  }

  @Override
  public Type getElement() {
    return element;
  }

  @Override
  public String javaSignature() {
    return "[" + element.javaSignature();
  }

  @Override
  public String toString() {
    return element + "[]";
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ArrayType && element.equals(((ArrayType) o).element);
  }

  @Override
  public int hashCode() {
    return element.hashCode() + 1;
  }
}
