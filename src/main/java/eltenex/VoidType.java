/*
 * Models the void type, whose JVM descriptor is V.
 */
package eltenex;

public final class VoidType extends Type {

  @Override
  public String toString() {
    return "void";
  }
  
  @Override
  public String javaSignature() {
      return "V";
  }
}
