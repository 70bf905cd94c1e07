package eltenex;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * One scope: the variables of a block, a function body or the global code, in declaration order.
 */
public final class BlockContext implements Iterable<VariableEntry> {

  private final LinkedHashMap<String, VariableEntry> dict = new LinkedHashMap<String, VariableEntry>();
  private final Frame frame;
  /**
   * The scope around this one; null for the global frame's outermost scope.
   */
  final BlockContext enclosing;

  BlockContext(Frame frame, BlockContext enclosing) {
    this.frame = frame;
    this.enclosing = enclosing;
  }

  /**
   * Gives the entry the next address of its frame; only the global frame's outermost scope, the
   * one without an enclosing scope, holds globals. A duplicate name replaces the earlier entry,
   * then is reported as an error.
   */
  public void put(VariableEntry variable) {
    variable.address = frame.nextAddress();
    variable.global = enclosing == null;
    VariableEntry existing = dict.put(variable.getName(), variable);
    if (existing != null) {
      Errors.errorln("duplicate Declaration of " + variable.getName());
    }
  }

  /**
   * Looks in this scope, then in the enclosing ones; null for an unknown name.
   */
  public VariableEntry get(String name) {
    VariableEntry entry = dict.get(name);
    if (entry == null && enclosing != null) {
      return enclosing.get(name);
    }
    return entry;
  }

  @Override
  public Iterator<VariableEntry> iterator() {
    return dict.values().iterator();
  }
}
