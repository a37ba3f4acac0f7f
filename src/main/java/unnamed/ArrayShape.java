/*
 * A shape whose cell boundaries on each axis come from lists handed in, so its cells can be
 * unevenly spaced and can reach outside 0..1.
 */
package unnamed;

import it.unimi.dsi.fastutil.doubles.DoubleArrayList;
import it.unimi.dsi.fastutil.doubles.DoubleList;

import unnamed.AxisSign.Axis;

// A grid with explicit cell boundaries on each axis
public final class ArrayShape extends Shape {
	private final DoubleList xs, ys, zs;

	public ArrayShape(VoxelGrid grid, double[] xs, double[] ys, double[] zs) {
		// DoubleArrayList.wrap does not copy, so later writes to an array change this shape's
		// boundaries.
		this(grid, DoubleArrayList.wrap(xs), DoubleArrayList.wrap(ys), DoubleArrayList.wrap(zs));
	}

	public ArrayShape(VoxelGrid grid, DoubleList xs, DoubleList ys, DoubleList zs) {
		super(grid);
		this.xs = xs;
		this.ys = ys;
		this.zs = zs;
	}

	@Override
	public DoubleList getCoords(Axis axis) {
		// Any axis other than X and Y reads as Z.
		return axis == Axis.X ? xs : axis == Axis.Y ? ys : zs;
	}
}
