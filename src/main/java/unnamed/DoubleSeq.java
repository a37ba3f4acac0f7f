/*
 * Two shapes' cell boundaries on one axis, merged into one list. Each merged cell knows the cell
 * of either shape's list that holds it, or -1 where it lies outside that list's range.
 */
package unnamed;

import it.unimi.dsi.fastutil.doubles.DoubleList;

public interface DoubleSeq {
	// The merged coordinates; their count minus 1 is the number of merged cells
	DoubleList asList();

	/**
	 * Calls the consumer for each merged cell in order with the cell's index in the first list,
	 * in the second list and in the merged list. Returns false as soon as a call returns false,
	 * and true when every call returned true.
	 */
	boolean anyMatch(IndexConsumer consumer);

	@FunctionalInterface
	interface IndexConsumer {
		boolean merge(int first, int second, int merged);
	}
}
