/*
 * Models the int type, whose JVM descriptor is the letter I.
 */
package eltenex;

/**
 * Represents the <code>int</code> type
 */
public final class IntegerType extends Type {

  @Override
  public String toString() {
    return "int";
  }
  
  @Override
  public String javaSignature() {
    return "I";
  }
}
