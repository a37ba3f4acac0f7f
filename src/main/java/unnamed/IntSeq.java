package unnamed;

import it.unimi.dsi.fastutil.doubles.AbstractDoubleList;

// The boundaries of a number of equal cells over 0..1: the values i / cells for i = 0..cells
public final class IntSeq extends AbstractDoubleList {
	private final int cells;

	public IntSeq(int cells) {
		this.cells = cells;
	}

	@Override
	public double getDouble(int index) {
		return (double) index / cells;
	}

	@Override
	public int size() {
		return cells + 1;
	}
}
