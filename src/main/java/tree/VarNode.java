package tree;

import eltenex.Type;

/**
 * Left hand side of an assign statement: reference
 * or indexed variable.
 */
public abstract class VarNode implements INode {
	
	/**
	 * @param numberOfElementAccesses Number of element-accesses 
	 *   (pointer dereferencing) for a variable reference.
	 */
	abstract Type type(int numberOfElementAccesses);
}
