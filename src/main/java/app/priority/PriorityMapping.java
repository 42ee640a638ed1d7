/*
 * Two-way mapping between datatransport Priority values and small ints: DEFAULT 0, VERY_LOW 1,
 * HIGHEST 2. The static block fills priorityToValue first and then derives valueToPriority from
 * it, so both directions stay in step.
 */
package app.priority;

import android.util.SparseArray;

import com.google.android.datatransport.Priority;

import java.util.HashMap;

public final class PriorityMapping {
	
	public static HashMap<Priority, Integer> priorityToValue;
	public static SparseArray<Priority> valueToPriority = new SparseArray<Priority>();
	
	static {
	    priorityToValue = new HashMap();
		priorityToValue.put(Priority.DEFAULT, 0);
		priorityToValue.put(Priority.VERY_LOW, 1);
		priorityToValue.put(Priority.HIGHEST, 2);
		for (Priority priority : priorityToValue.keySet()) {
	      valueToPriority.append(priorityToValue.get(priority).intValue(), priority);
	    }
	}
	
	/**
	 * Reverse lookup: fromValue(2) gives HIGHEST, while any int outside 0..2 throws
	 * IllegalArgumentException.
	 */
	public static Priority fromValue(int value) {
		Priority priority = valueToPriority.get(value);
		if (priority == null) {
			throw new IllegalArgumentException("Unknown Priority for value " + value);
	    }
	    return priority;
	}

	/**
	 * A Priority absent from the map throws IllegalStateException instead of yielding a default.
	 */
	public static int toValue(Priority priority) {
		Integer value = priorityToValue.get(priority);
	    if (value == null) {
	      throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
	    }
	    return value.intValue();
	}

}
