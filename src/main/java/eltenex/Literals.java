/*
 * Maps literal symbols to integer values; a symbol may be registered without a value.
 */
package eltenex;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Contains information of all literals/constants.
 */
public final class Literals implements Iterable<String> {
    
    private final HashMap<String, Integer> dict = new HashMap<String, Integer>();
    
    public void put(final String symbol, final int value) {
        // A repeated symbol silently overwrites its earlier value.
        dict.put(symbol, value);
    }
    
    public void put(final String symbol) {
        // The symbol is stored with a null value.
        dict.put(symbol, null);
    }
    
    public int get(final String symbol) {
        // Unboxing throws NullPointerException for a value-less or unknown symbol.
        return dict.get(symbol);
    }
    
    @Override
    public Iterator<String> iterator() {
        return dict.keySet().iterator();
    }
    
    public int size() {
        return dict.size();
    }
}
