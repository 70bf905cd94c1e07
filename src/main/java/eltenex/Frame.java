package eltenex;

/**
 * The variables of the global code or of one function: a stack of scopes sharing one range of
 * addresses. Parameters, put first, take the addresses 0..n-1.
 */
public final class Frame {

  private BlockContext top;
  private int count = 0;

  /**
   * Creates the global frame; only its outermost scope holds global variables.
   */
  public Frame() {
    top = new BlockContext(this, null);
  }

  private Frame(BlockContext enclosing) {
    top = new BlockContext(this, enclosing);
  }

  /**
   * Creates the frame of a function whose names are looked up in enclosing after its own.
   */
  public static Frame createLocal(BlockContext enclosing) {
    return new Frame(enclosing);
  }

  public BlockContext topScope() {
    return top;
  }

  public void newContext() {
    top = new BlockContext(this, top);
  }

  public void leaveScope() {
    top = top.enclosing;
  }

  /**
   * The count of addresses handed out, parameters included.
   */
  public int numberOfVariables() {
    return count;
  }

  int nextAddress() {
    return count++;
  }
}
