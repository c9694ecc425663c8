/*
 * Two-way mapping between datatransport Priority values and the ints 0, 1 and 2, built once in a
 * static block: a HashMap from priority to int and a SparseArray filled from it for the reverse.
 * Only DEFAULT, VERY_LOW and HIGHEST are mapped; any other priority makes toValue throw.
 */
package app.work.priority;

import android.util.SparseArray;

import java.util.HashMap;

import com.google.android.datatransport.Priority;

public abstract class PriorityMapping {

    public static final HashMap<Priority,Integer> valueByPriority = new HashMap<>();

    public static final SparseArray<Priority> priorityByValue = new SparseArray<>();

    static {
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);
        for (Priority priority : valueByPriority.keySet()){
            // SparseArray.append falls back to an ordinary insert when keys arrive out of order,
            // so the HashMap's iteration order does not matter.
            priorityByValue.append(valueByPriority.get(priority), priority);
        }
    }

    public static int toValue(Priority priority) {
        Integer val = valueByPriority.get(priority);
        if (val == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return val;
    }

    /**
     * For example fromValue(2) gives HIGHEST, while fromValue(3) throws IllegalArgumentException.
     */
    public static Priority fromValue(int value) {
        Priority priority = priorityByValue.get(value);
        if (priority == null) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return priority;
    }
}
