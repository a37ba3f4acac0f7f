/*
 * One list serves as both the merged list and the DoubleSeq over it, reading straight through to
 * the wrapped list.
 */
package unnamed;

import it.unimi.dsi.fastutil.doubles.AbstractDoubleList;
import it.unimi.dsi.fastutil.doubles.DoubleList;

// Two equal lists: the merged cell i is cell i of both
public final class WrappedSeq extends AbstractDoubleList implements DoubleSeq {
	private final DoubleList list;

	public WrappedSeq(DoubleList list) {
		this.list = list;
	}

	@Override
	public double getDouble(int index) {
		return list.getDouble(index);
	}

	@Override
	public int size() {
		return list.size();
	}

	@Override
	public DoubleList asList() {
		return this;
	}

	@Override
	public boolean anyMatch(IndexConsumer consumer) {
		// A list of n values has n - 1 cells, so a single value gives no cells and the method
		// returns true at once.
		for (int i = 0; i < size() - 1; ++i) {
			if (!consumer.merge(i, i, i))
				return false;
		}
		return true;
	}
}
