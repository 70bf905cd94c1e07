package tree;

import eltenex.BlockContext;
import eltenex.Type;
import eltenex.VariableEntry;

/**
 * Reference to a variable
 */
public final class VarRef extends VarNode  {
	final VariableEntry descriptor;
	final String name;
	
	public VarRef(BlockContext s, String name) {
		this.name = name;
		// The name is resolved once, here; an unknown name leaves descriptor null, which type
		// reports as VOID_TYPE.
		descriptor = s.get(name);
	}
	
	public String name() {
		return name;
	}
	
	@Override
	Type type(int numberOfElementAccesses) {
		if(descriptor==null) return Codes.VOID_TYPE;
		Type vtype = descriptor.getType();
		// dereference for each numberOfElementAccesses
		for(int i = 0; i < numberOfElementAccesses; i++) {
			// Each access steps one level down; for example, two accesses on an array of arrays
			// yield the element type. An access on a non-array is reported as VOID_TYPE too.
			if(!vtype.isArray()) return Codes.VOID_TYPE;
			vtype = vtype.getElement();
		}
		return vtype;
	}
	
	@Override
	public void accept(IVisitor v) {
		v.visit(this);
	}
}
