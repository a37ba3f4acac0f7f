/*
 * A voxel shape: a grid of cells and, on each axis, the coordinates of the cell boundaries
 * (grid size + 1 values), which need not be evenly spaced.
 */
package unnamed;

import it.unimi.dsi.fastutil.doubles.DoubleList;

import unnamed.AxisSign.Axis;

public abstract class Shape {
	final VoxelGrid grid;

	Shape(VoxelGrid grid) {
		this.grid = grid;
	}

	public abstract DoubleList getCoords(Axis axis);

	public boolean isEmpty() {
		return grid.isEmpty();
	}

	// Positive infinity for an empty shape
	public double getMin(Axis axis) {
		return isEmpty() ? Double.POSITIVE_INFINITY : getCoords(axis).getDouble(grid.getMin(axis));
	}

	// Negative infinity for an empty shape
	public double getMax(Axis axis) {
		return isEmpty() ? Double.NEGATIVE_INFINITY : getCoords(axis).getDouble(grid.getMax(axis));
	}

	/**
	 * Returns how far the box can move along axis, starting from delta, before it enters a
	 * filled cell of this shape. Only cells that overlap the box by more than 1e-7 on the two
	 * other axes and lie ahead of its leading face, with 1e-7 slack, count.
	 */
	public double collide(Axis axis, BoundingBox box, double delta) {
		if (Math.abs(delta) < 1.0E-7D)
			return 0.0D;
		if (isEmpty())
			return delta;

		// (u,v,w) coordinate order in which w is the direction of movement
		AxisOrder order = AxisOrder.fromAxes(axis, Axis.Z).inverse();
		Axis u = order.mapAxis(Axis.X);
		Axis v = order.mapAxis(Axis.Y);
		DoubleList us = getCoords(u), vs = getCoords(v), ws = getCoords(axis);
		boolean positive = delta > 0.0D;

		for (int w = grid.getMin(axis); w < grid.getMax(axis); ++w) {
			// The gap between the cell's near face and the box's leading face
			double gap = positive ? ws.getDouble(w) - box.getMax(axis) : ws.getDouble(w + 1) - box.getMin(axis);
			if (positive ? gap < -1.0E-7D || gap >= delta : gap > 1.0E-7D || gap <= delta)
				continue;
			for (int i = grid.getMin(u); i < grid.getMax(u); ++i) {
				if (!overlaps(us, u, i, box))
					continue;
				for (int j = grid.getMin(v); j < grid.getMax(v); ++j) {
					if (overlaps(vs, v, j, box) && grid.isFilledAt(order, i, j, w)) {
						delta = positive ? Math.max(0.0D, gap) : Math.min(0.0D, gap);
					}
				}
			}
		}
		return delta;
	}

	// Whether cell index of coords, this shape's coordinates on axis, overlaps the box by more than 1e-7
	private static boolean overlaps(DoubleList coords, Axis axis, int index, BoundingBox box) {
		return coords.getDouble(index + 1) > box.getMin(axis) + 1.0E-7D && coords.getDouble(index) < box.getMax(axis) - 1.0E-7D;
	}

	// Consumes the merged boxes of this shape in its coordinates
	public void forEachBox(VoxelShapes.DoubleBoxConsumer consumer) {
		DoubleList xs = getCoords(Axis.X), ys = getCoords(Axis.Y), zs = getCoords(Axis.Z);
		grid.forEachBox((minX, minY, minZ, maxX, maxY, maxZ) -> consumer.consume(xs.getDouble(minX), ys.getDouble(minY), zs.getDouble(minZ), xs.getDouble(maxX), ys.getDouble(maxY), zs.getDouble(maxZ)), true);
	}

	// The union of this shape's merged boxes, each rebuilt through VoxelShapes.box
	public Shape simplify() {
		Shape[] result = {VoxelShapes.empty()};
		forEachBox((minX, minY, minZ, maxX, maxY, maxZ) -> result[0] = VoxelShapes.combineRaw(result[0], VoxelShapes.box(minX, minY, minZ, maxX, maxY, maxZ), BoolOp.OR));
		return result[0];
	}
}
