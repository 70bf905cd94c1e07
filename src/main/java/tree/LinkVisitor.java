package tree;

import io.UncheckedRandomAccess;

import java.io.RandomAccessFile;

/**
 * Relocation of a generated .cls file: writes into every JSR_OP operand the jump to the ENTR_OP
 * of the called function, counted from the operand's own position like every other jump.
 */
public final class LinkVisitor extends VisitorAdaptor {
	/**
	 * Position of the code size in the header, after the magic value and the version.
	 */
	private static final int SIZE_POS = 4;
	private final UncheckedRandomAccess out;
	/**
	 * Position of the first byte of code, to which the function addresses are relative.
	 */
	private long startAddress;

	public LinkVisitor(final RandomAccessFile file) {
		out = new UncheckedRandomAccess(file);
	}

	@Override
	public void visit(final Program p) {
		out.seek(SIZE_POS);
		// The code runs from after the literal pool to the end of the file.
		startAddress = out.length() - out.readUnsignedShort();
		super.visit(p);
	}

	@Override
	public void visit(final FunctionCall f) {
		super.visit(f);
		if (f.callAddress != FunctionCall.UNDEFINED) {
			out.seek(f.callAddress);
			out.writeShort((int) (startAddress + f.function.getAddress() - f.callAddress));
		}
	}
}
