package unnamed;

import it.unimi.dsi.fastutil.doubles.DoubleList;

import unnamed.AxisSign.Axis;

// A grid spread evenly over the unit cube
public final class GridShape extends Shape {
	public GridShape(VoxelGrid grid) {
		super(grid);
	}

	@Override
	public DoubleList getCoords(Axis axis) {
		return new IntSeq(grid.getSize(axis));
	}
}
