package tree;

/** A NullStatement corresponds to an empty block { }.
 */

public final class NullStatement implements INode {

    /**
     * Does nothing, so no visitor ever sees an empty block.
     */
    public void accept(IVisitor v) { }
}
