/*
 * Couples a name with a value of any type, as used for declarations with initialisers and for
 * typed arguments.
 */
package builder;

public class Pair<T> {
    public final String name;
    public final T value;

    public Pair(String name,T value) {
        this.name  = name; 
        this.value = value;
    }
}
