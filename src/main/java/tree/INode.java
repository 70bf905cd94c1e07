package tree;

/**
 * Die Implementierung von klassenspezifischen Operationen folgt dem Entwurfsmuster Besucher (Visitor Pattern). <br>
 * Dazu erhält jede konkrete Knotenklasse eine Methode <code>accept(IVisitor v)</code>. Diese ruft dann auf dem
 * übergebenen Besucher entsprechend auf <br>
 * <pre><code>v.visit(this);</code></pre>
 */
public interface INode {

	/**
	 * Each implementation calls the matching visit overload, so every node class needs its own
	 * overload in IVisitor.
	 */
	public void accept(IVisitor v);
}
