package eltenex;

/**
 * A declared variable; its address and whether it is global are given by the scope it is put in.
 */
public final class VariableEntry {

  private final String name;
  private final Type type;
  int address;
  boolean global;

  public VariableEntry(String name, Type type) {
    this.name = name;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public Type getType() {
    return type;
  }

  public int getAddress() {
    return address;
  }

  public boolean isGlobal() {
    return global;
  }
}
