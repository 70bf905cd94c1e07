/*
 * Models the string type as the JVM descriptor of java.lang.String.
 */
package eltenex;

public final class StringType extends Type {

  @Override
  public String toString() {
    return "string";
  }
  
  @Override
  public String javaSignature() {
    return "Ljava/lang/String;";
  }
}
