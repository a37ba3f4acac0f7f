package unnamed;

import it.unimi.dsi.fastutil.doubles.DoubleArrayList;
import it.unimi.dsi.fastutil.doubles.DoubleList;
import it.unimi.dsi.fastutil.ints.IntArrayList;

/**
 * The general merge: the sorted union of both lists, a value within 1e-7 of the last one kept
 * counted once. Cells outside the second list's range are left out when oInFirst is false, and
 * cells outside the first list's range when oInSecond is false, since the op keeps nothing there;
 * those are end cells, so the kept cells stay contiguous.
 */
public final class MergedSeq implements DoubleSeq {
	private final DoubleArrayList values = new DoubleArrayList();
	private final IntArrayList firstCells = new IntArrayList(), secondCells = new IntArrayList();

	public MergedSeq(DoubleList first, DoubleList second, boolean oInFirst, boolean oInSecond) {
		int lastFirst = first.size() - 1, lastSecond = second.size() - 1;
		// i and j count the values of each list that are already merged
		int i = 0, j = 0;
		while (i <= lastFirst || j <= lastSecond) {
			double value = Math.min(i <= lastFirst ? first.getDouble(i) : Double.POSITIVE_INFINITY, j <= lastSecond ? second.getDouble(j) : Double.POSITIVE_INFINITY);
			while (i <= lastFirst && first.getDouble(i) <= value + 1e-7)
				++i;
			while (j <= lastSecond && second.getDouble(j) <= value + 1e-7)
				++j;

			// The cell of each list that holds the merged cell starting at value
			int inFirst = i > 0 && i <= lastFirst ? i - 1 : -1;
			int inSecond = j > 0 && j <= lastSecond ? j - 1 : -1;
			boolean kept = (i <= lastFirst || j <= lastSecond) && (inFirst != -1 || oInSecond) && (inSecond != -1 || oInFirst);

			if (kept || !values.isEmpty())
				values.add(value);
			if (!kept && !values.isEmpty())
				break;
			if (kept) {
				firstCells.add(inFirst);
				secondCells.add(inSecond);
			}
		}
		// When no cell is kept, one value leaves a list of no cells
		if (values.isEmpty())
			values.add(first.getDouble(0));
	}

	@Override
	public DoubleList asList() {
		return values;
	}

	@Override
	public boolean anyMatch(IndexConsumer consumer) {
		for (int m = 0; m < firstCells.size(); ++m) {
			if (!consumer.merge(firstCells.getInt(m), secondCells.getInt(m), m))
				return false;
		}
		return true;
	}
}
