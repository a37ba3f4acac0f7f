/*
 * Merges two even splits of 0..1 into the finer split whose cell count is their least common
 * multiple, and maps each merged cell back to the coarser cell that holds it.
 */
package unnamed;

import it.unimi.dsi.fastutil.doubles.DoubleList;

// Two IntSeq lists merged on their least common multiple of cells
public final class IndexSeq implements DoubleSeq {
	private final int cellsA, cellsB, cells;

	public IndexSeq(int cellsA, int cellsB) {
		this.cellsA = cellsA;
		this.cellsB = cellsB;
		this.cells = (int) VoxelShapes.lcm(cellsA, cellsB);
	}

	@Override
	public DoubleList asList() {
		return new IntSeq(cells);
	}

	@Override
	public boolean anyMatch(IndexConsumer consumer) {
		for (int m = 0; m < cells; ++m) {
			// cells / cellsA merged cells fit in one cell of the first list; with 2 and 4 cells,
			// cells is 4, so m = 3 gives 3 / 2 = 1 and 3 / 1 = 3.
			if (!consumer.merge(m / (cells / cellsA), m / (cells / cellsB), m))
				return false;
		}
		return true;
	}
}
