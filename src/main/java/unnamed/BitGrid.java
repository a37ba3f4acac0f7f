/*
 * The VoxelGrid behind every shape: its cells in a BitSet, plus the filled bounds, half-open on
 * each axis, that getMin and getMax return. Filling a cell with clip widens the bounds to take it
 * in; clearing never narrows them.
 */
package unnamed;

import java.util.BitSet;

import unnamed.AxisSign.Axis;

public final class BitGrid extends VoxelGrid {
	private final BitSet bits;
	private int minX, minY, minZ, maxX, maxY, maxZ;

	// An empty grid: its bounds start empty (min = size, max = 0)
	public BitGrid(int xSize, int ySize, int zSize) {
		this(xSize, ySize, zSize, xSize, ySize, zSize, 0, 0, 0);
	}

	public BitGrid(int xSize, int ySize, int zSize, int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
		super(xSize, ySize, zSize);
		this.bits = new BitSet(xSize * ySize * zSize);
		this.minX = minX;
		this.minY = minY;
		this.minZ = minZ;
		this.maxX = maxX;
		this.maxY = maxY;
		this.maxZ = maxZ;
	}

	// A copy of the sizes, the bounds and every cell of other
	public BitGrid(VoxelGrid other) {
		this(other.xSize, other.ySize, other.zSize, other.getMin(Axis.X), other.getMin(Axis.Y), other.getMin(Axis.Z), other.getMax(Axis.X), other.getMax(Axis.Y), other.getMax(Axis.Z));
		for (int x = 0; x < xSize; ++x)
			for (int y = 0; y < ySize; ++y)
				for (int z = 0; z < zSize; ++z)
					bits.set(index(x, y, z), other.isFilled(x, y, z));
	}

	/**
	 * Builds the grid of the merged cells: each merged cell is filled with the op applied to the
	 * two grids' cells it lies in, and clip makes the bounds those of the cells the op keeps.
	 */
	public static BitGrid fromMerged(VoxelGrid grid1, VoxelGrid grid2, DoubleSeq mergedX, DoubleSeq mergedY, DoubleSeq mergedZ, BoolOp op) {
		BitGrid grid = new BitGrid(mergedX.asList().size() - 1, mergedY.asList().size() - 1, mergedZ.asList().size() - 1);
		mergedX.anyMatch((x1, x2, xm) ->
				mergedY.anyMatch((y1, y2, ym) ->
						mergedZ.anyMatch((z1, z2, zm) -> {
							grid.fill(xm, ym, zm, true, op.apply(grid1.isInBoundsFilled(x1, y1, z1), grid2.isInBoundsFilled(x2, y2, z2)));
							return true;
						})));
		return grid;
	}

	private int index(int x, int y, int z) {
		return (x * ySize + y) * zSize + z;
	}

	@Override
	public boolean isFilled(int x, int y, int z) {
		return bits.get(index(x, y, z));
	}

	@Override
	public void fill(int x, int y, int z, boolean clip, boolean value) {
		bits.set(index(x, y, z), value);
		if (clip && value) {
			minX = Math.min(minX, x);
			minY = Math.min(minY, y);
			minZ = Math.min(minZ, z);
			maxX = Math.max(maxX, x + 1);
			maxY = Math.max(maxY, y + 1);
			maxZ = Math.max(maxZ, z + 1);
		}
	}

	@Override
	public int getMin(Axis axis) {
		return axis.select(minX, minY, minZ);
	}

	@Override
	public int getMax(Axis axis) {
		return axis.select(maxX, maxY, maxZ);
	}
}
