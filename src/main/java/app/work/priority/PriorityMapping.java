package app.work.priority;

import android.util.SparseArray;

import java.util.HashMap;

import q0.d_2;

public abstract class PriorityMapping {

    public static final HashMap<d_2,Integer> valueByPriority = new HashMap<>();

    public static final SparseArray<d_2> priorityByValue = new SparseArray<>();

    static {
        // Only these three priorities map. The sparse array is filled from this map, so both
        // lookups stay inverse.
        valueByPriority.put(d_2.DEFAULT, 0);
        valueByPriority.put(d_2.VERY_LOW, 1);
        valueByPriority.put(d_2.HIGHEST, 2);
        for (d_2 priority : valueByPriority.keySet()){
            priorityByValue.append(valueByPriority.get(priority), priority);
        }
    }

    public static int toValue(d_2 priority) {
        Integer val = valueByPriority.get(priority);
        // Any priority outside the three throws IllegalStateException.
        if (val == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return val;
    }

    public static d_2 fromValue(int value) {
        d_2 priority = priorityByValue.get(value);
        // Only 0, 1 and 2 resolve. Other values throw IllegalArgumentException.
        if (priority == null) {
            throw new IllegalArgumentException(Q.d_2.b(value, "Unknown Priority for value "));
        }
        return priority;
    }
}
