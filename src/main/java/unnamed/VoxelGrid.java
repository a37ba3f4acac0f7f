/*
 * Stores a three-dimensional grid of on/off voxels whose sizes are fixed at construction, while
 * subclasses hold the actual bits and the filled bounds returned by getMin and getMax. Queries
 * either bounds-check coordinates, with anything outside reading as empty, or trust the caller.
 * forEachBox copies the grid into a BitGrid and repeatedly clears merged runs, so the caller's
 * grid is left unchanged. forEachFace scans lines of voxels three times, once per AxisOrder. Each
 * scan reports a face wherever the filled state flips along the line.
 */
package unnamed;

import unnamed.AxisSign.Axis;

// A grid of voxels with a fixed size on each axis; subclasses store which voxels are filled.
// AxisOrder is used to walk the grid in (u,v,w) coordinates and convert them back to (x,y,z),
// so the same code serves every axis.
public abstract class VoxelGrid {

	/**
	 * Cached once, because Enum.values() returns a new array on every call and isEmpty loops over
	 * it.
	 */
	private final static Axis[] AXES = Axis.values();

	/**
	 * Valid voxel indices run from 0 to size - 1 on each axis.
	 */
	protected final int xSize, ySize, zSize;

	protected VoxelGrid(int xSize, int ySize, int zSize) {
		this.xSize = xSize;
		this.ySize = ySize;
		this.zSize = zSize;
	}

	// Returns whether filled at (u,v,w) coords along given order
	// Note that this will return false if out of bounds
	public boolean isFilledAt(AxisOrder order, int u, int v, int w) {
		// The order is asked once per real axis for which of u, v, w lands there, so one (u,v,w)
		// triple yields the matching (x,y,z).
		return isInBoundsFilled(order.coord(u, v, w, Axis.X), order.coord(u, v, w, Axis.Y), order.coord(u, v, w, Axis.Z));
	}

	/**
	 * Any index below zero or at or above its size reads as empty, so callers may probe one cell
	 * past any edge without failing.
	 */
	public boolean isInBoundsFilled(int x, int y, int z) {
		if (x < 0 || y < 0 || z < 0)
			return false;
		if (x >= xSize || y >= ySize || z >= zSize)
			return false;
		return isFilled(x, y, z);
	}

	// Like isFilledAt, but without bounds checks
	public boolean isFilledAtRaw(AxisOrder order, int u, int v, int w) {
		// The caller must keep the mapped coordinates in range; forEachFaceAlong does this by
		// never passing z equal to the line length.
		return isFilled(order.coord(u, v, w, Axis.X), order.coord(u, v, w, Axis.Y), order.coord(u, v, w, Axis.Z));
	}

	// Assumes that coords are in bounds
	public abstract boolean isFilled(int x, int y, int z);

	public abstract void fill(int x, int y, int z, boolean clip, boolean value);

	/**
	 * Returns true as soon as one axis has a filled range with min not below max, because such a
	 * grid can hold no filled voxel.
	 */
	public boolean isEmpty() {
		for (Axis axis : AXES) {
			if (getMin(axis) >= getMax(axis))
				return true;
		}
		return false;
	}

	public abstract int getMin(Axis axis);

	public abstract int getMax(Axis axis);

	public int getSize(Axis axis) {
		return axis.select(xSize, ySize, zSize);
	}

	public int getXSize() {
		return getSize(Axis.X);
	}

	public int getYSize() {
		return getSize(Axis.Y);
	}

	public int getZSize() {
		return getSize(Axis.Z);
	}

	protected boolean isZRangeFilled(int zFrom, int zTo, int x, int y) {
		// The range is half-open [zFrom, zTo); an empty range (zFrom >= zTo) reports filled.
		for (int z = zFrom; z < zTo; ++z) {
			if (!isInBoundsFilled(x, y, z)) { // out of bounds counts as empty
				return false;
			}
		}
		return true;
	}

	protected void fillZRange(int zFrom, int zTo, int x, int y, boolean filled) {
		// Passes clip as false, the same as every other internal clear in this class.
		for (int z = zFrom; z < zTo; ++z)
			fill(x, y, z, false, filled);
	}

	protected boolean isRangeFilled(int xFrom, int xTo, int zFrom, int zTo, int y) {
		// X is half-open [xFrom, xTo); each column at the given y must be filled over the whole Z
		// range.
		for (int x = xFrom; x < xTo; ++x) {
			if (!isZRangeFilled(zFrom, zTo, x, y)) {
				return false;
			}
		}
		return true;
	}

	public interface BoxConsumer {
		void consume(int minX, int minY, int minZ, int maxX, int maxY, int maxZ);
	}

	// Merges and consumes the boxes in this grid
	public void forEachBox(BoxConsumer consumer, boolean onlyRow) {
		// Implements a simple box-merging algorithm
		// Go through grid in iteration order, looking for runs of filled voxels along Z
		// When a run ends, clear it, then extend it along X as far as the same Z range is filled,
		// then along Y as far as the whole X/Z range is filled, clearing every voxel taken in
		// Finally consume the resulting box and continue the Z search onward

		// works on a copy, since merged voxels are cleared
		VoxelGrid grid = new BitGrid(this);

		// The X and Y loops also run one past the end, but those rows lie out of bounds and find
		// nothing; only the Z overshoot matters.
		for (int x = 0; x <= xSize; ++x) {
			for (int y = 0; y <= ySize; ++y) {
				int startZ = -1;
				for (int z = 0; z <= zSize; ++z) { // goes one past the end so that a run reaching the edge is closed
					// out of bounds coordinates = empty
					if (grid.isInBoundsFilled(x, y, z)) {
						// With onlyRow false, each filled voxel is emitted as its own unit box and
						// startZ stays -1, so no merging happens.
						if (onlyRow) {
							// If the row behind this is not filled, this is a new row
							if (startZ == -1) {
								startZ = z;
							}
						} else {
							consumer.consume(x, y, z, x + 1, y + 1, z + 1);
						}
					} else if (startZ != -1) {
						// End of this row
						int minX = x, maxX = x, minY = y, maxY = y;

						// Clean up row we just found
						grid.fillZRange(startZ, z, x, y, false);

						while (grid.isZRangeFilled(startZ, z, minX - 1, minY)) {
							--minX;
							grid.fillZRange(startZ, z, minX, minY, false);
						}
						// Example: in a 2x1x2 grid that is fully filled, the run at x=0,y=0 ends
						// at z=2; column x=1 over z 0..2 is filled, so maxX becomes 1 and that
						// column is cleared; x=2 is out of bounds and stops the loop.
						while (grid.isZRangeFilled(startZ, z, maxX + 1, minY)) {
							++maxX;
							grid.fillZRange(startZ, z, maxX, minY, false);
						}

						// At this point, X range is known and Z range is known
						// search for a Y row that has the x range in it
						while (grid.isRangeFilled(minX, maxX + 1, startZ, z, minY - 1)) {
							--minY;
							for (int xi = minX; xi <= maxX; ++xi) {
								grid.fillZRange(startZ, z, xi, minY, false);
							}
						}

						while (grid.isRangeFilled(minX, maxX + 1, startZ, z, maxY + 1)) {
							++maxY;
							for (int xi = minX; xi <= maxX; ++xi) {
								grid.fillZRange(startZ, z, xi, maxY, false);
							}
						}

						// min/max values all known, consume the box
						consumer.consume(minX, minY, startZ, maxX + 1, maxY + 1, z);
						startZ = -1;
					}
				}
			}
		}
	}

	public interface FaceConsumer {
		void consume(AxisSign face, int x, int y, int z);
	}

	// Consumes every face along each of the three axes
	public void forEachFace(FaceConsumer consumer) {
		// Each order is passed through forEachFaceAlong, which treats the axis it maps Z to as the
		// line direction.
		forEachFaceAlong(consumer, AxisOrder.NONE);
		forEachFaceAlong(consumer, AxisOrder.FORWARD);
		forEachFaceAlong(consumer, AxisOrder.BACKWARD);
	}

	// Consumes the faces perpendicular to the axis that the given order maps Z to
	// Each face is reported with the coordinates of the filled voxel it belongs to
	private void forEachFaceAlong(FaceConsumer consumer, AxisOrder order) {
		// The inverse is taken so that coord() turns loop indices (x,y,z) back into grid
		// coordinates and mapAxis gives the grid axis behind each loop index.
		order = order.inverse();

		// Walk every line along the mapped Z axis; a face lies wherever the filled state changes:
		// empty -> filled gives a negative face, filled -> empty (or the end of the line) a positive one

		Axis zAxis = order.mapAxis(Axis.Z);

		int xMax = getSize(order.mapAxis(Axis.X));
		int yMax = getSize(order.mapAxis(Axis.Y));
		int zMax = getSize(zAxis);

		AxisSign neg = AxisSign.of(zAxis, AxisSign.Sign.NEGATIVE), pos = AxisSign.of(zAxis, AxisSign.Sign.POSITIVE);

		for (int x = 0; x < xMax; ++x) {
			for (int y = 0; y < yMax; ++y) {
				boolean filled = false;
				for (int z = 0; z <= zMax; ++z) {
					// The extra step z == zMax counts as empty, which closes a run touching the
					// far edge and keeps isFilledAtRaw in range.
					boolean zFilled = z != zMax && isFilledAtRaw(order, x, y, z);
					if (!filled && zFilled)
						consumer.consume(neg, order.coord(x, y, z, Axis.X), order.coord(x, y, z, Axis.Y), order.coord(x, y, z, Axis.Z));
					if (filled && !zFilled)
						consumer.consume(pos, order.coord(x, y, z - 1, Axis.X), order.coord(x, y, z - 1, Axis.Y), order.coord(x, y, z - 1, Axis.Z));
					filled = zFilled;
				}
			}
		}
	}
}
