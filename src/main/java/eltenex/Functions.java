/*
 * Keeps function entries in a table keyed by name, so each name maps to one entry.
 */
package eltenex;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Contains information of all functions.
 */
public final class Functions implements Iterable<FunctionEntry> {
    
    private final HashMap<String, FunctionEntry> dict = new HashMap<String, FunctionEntry>();
    
    public void put(FunctionEntry function) {
        // HashMap.put returns the replaced entry, so a duplicate is reported through Errors but
        // the later entry still wins.
        FunctionEntry existing = dict.put(function.getName(), function);
        if (existing != null) {
            Errors.errorln("duplicate Declaration of " + function.getName());
        }
    }
    
    public FunctionEntry get(String name) {
        return dict.get(name);
    }
    
    @Override
    public Iterator<FunctionEntry> iterator() {
        // Iteration order follows hashing, not declaration order.
        return dict.values().iterator();
    }
}
