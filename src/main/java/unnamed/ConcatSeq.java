package unnamed;

import it.unimi.dsi.fastutil.doubles.AbstractDoubleList;
import it.unimi.dsi.fastutil.doubles.DoubleList;

/**
 * Two lists of which lower ends before upper begins: lower's values then upper's. Its cells are
 * lower's cells, one gap cell that lies in neither, then upper's cells. When swapped, lower is
 * the second shape's list, so each pair of indices is handed on in (first, second) order.
 */
public final class ConcatSeq extends AbstractDoubleList implements DoubleSeq {
	private final DoubleList lower, upper;
	private final boolean swapped;

	public ConcatSeq(DoubleList lower, DoubleList upper, boolean swapped) {
		this.lower = lower;
		this.upper = upper;
		this.swapped = swapped;
	}

	@Override
	public double getDouble(int index) {
		return index < lower.size() ? lower.getDouble(index) : upper.getDouble(index - lower.size());
	}

	@Override
	public int size() {
		return lower.size() + upper.size();
	}

	@Override
	public DoubleList asList() {
		return this;
	}

	@Override
	public boolean anyMatch(IndexConsumer consumer) {
		int lowerCells = lower.size() - 1;
		for (int m = 0; m < size() - 1; ++m) {
			int inLower = m < lowerCells ? m : -1;
			int inUpper = m > lowerCells ? m - lowerCells - 1 : -1;
			if (!(swapped ? consumer.merge(inUpper, inLower, m) : consumer.merge(inLower, inUpper, m)))
				return false;
		}
		return true;
	}
}
