/*
 * Checks how a Frame hands out addresses across its nested scopes and how BlockContext lookup
 * walks outward. Only the global frame's outermost scope marks its variables global. Redeclaring a
 * name in an inner scope shadows it without an error, but a second declaration in the same scope
 * is counted as one error.
 */
package eltenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ScopesTest {
	private static final Type INT = new IntegerType();

	private static VariableEntry put(BlockContext scope, String name) {
		VariableEntry e = new VariableEntry(name, INT);
		scope.put(e);
		return e;
	}

	@Test
	void scopesGiveAddressesAndLookOutward() {
		Frame global = new Frame();
		VariableEntry a = put(global.topScope(), "a");
		VariableEntry c = put(global.topScope(), "c");
		global.newContext();
		VariableEntry b = put(global.topScope(), "b");
		// Errors keeps a running count, so the test compares against this snapshot rather than
		// against zero.
		int errors = Errors.getCount();
		VariableEntry inner = put(global.topScope(), "a");
		assertEquals(errors, Errors.getCount());
		assertTrue(a.isGlobal());
		assertFalse(b.isGlobal());
		// One counter serves every scope of a frame, so the inner block continues at 2 instead of
		// starting over.
		assertEquals(List.of(0, 1, 2, 3), List.of(a.getAddress(), c.getAddress(), b.getAddress(), inner.getAddress()));
		assertSame(inner, global.topScope().get("a"));
		global.leaveScope();
		assertSame(a, global.topScope().get("a"));
		assertNull(global.topScope().get("b"));
		List<String> names = new ArrayList<>();
		for (VariableEntry e : global.topScope())
			names.add(e.getName());
		// Iteration follows insertion order, and the popped inner scope's b is gone.
		assertEquals(List.of("a", "c"), names);

		// A new frame starts its own count at 0, so the parameters p0 and p1 take 0 and 1 and the
		// block local k takes 2.
		Frame local = Frame.createLocal(global.topScope());
		VariableEntry p0 = put(local.topScope(), "p0");
		VariableEntry p1 = put(local.topScope(), "p1");
		local.newContext();
		VariableEntry k = put(local.topScope(), "k");
		assertEquals(List.of(0, 1, 2), List.of(p0.getAddress(), p1.getAddress(), k.getAddress()));
		assertFalse(k.isGlobal());
		assertEquals(3, local.numberOfVariables());
		assertSame(a, local.topScope().get("a"));

		// The entry replacing c still draws the next global address before the duplicate is
		// reported.
		put(global.topScope(), "c");
		assertEquals(errors + 1, Errors.getCount());
	}
}
