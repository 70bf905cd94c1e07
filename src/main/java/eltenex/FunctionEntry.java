package eltenex;

import tree.StatementSequence;

/**
 * Contains information of one function: its signature, its body and its code address.
 */
public final class FunctionEntry {

  private final String name;
  private final Type resultType;
  private final Type[] parameterTypes;
  private StatementSequence block;
  private int varCount;
  private int address;

  public FunctionEntry(String name, Type resultType, Type[] parameterTypes) {
    this.name = name;
    this.resultType = resultType;
    this.parameterTypes = parameterTypes;
  }

  public String getName() {
    return name;
  }

  public Type getResultType() {
    return resultType;
  }

  public Type[] getTypesOfParameters() {
    return parameterTypes;
  }

  public int getNumberOfParameters() {
    return parameterTypes.length;
  }

  public StatementSequence getBlock() {
    return block;
  }

  public void setBlock(StatementSequence block) {
    this.block = block;
  }

  /**
   * The number of variables of the function, parameters included.
   */
  public int getVarCount() {
    return varCount;
  }

  public void setVarCount(int varCount) {
    this.varCount = varCount;
  }

  /**
   * The address of the function's code, relative to the start of the code.
   */
  public int getAddress() {
    return address;
  }

  public void setAddress(int address) {
    this.address = address;
  }

  /**
   * The JVM method descriptor, e.g. (I[ILjava/lang/String;)V.
   */
  public String getSignature() {
    StringBuilder b = new StringBuilder("(");
    for (Type t : parameterTypes) {
      b.append(t.javaSignature());
    }
    return b.append(')').append(resultType.javaSignature()).toString();
  }
}
