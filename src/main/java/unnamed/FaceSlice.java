/*
 * Layer index of a shape along axis, stretched over 0..1 on that axis. Its grid has size 1 on
 * axis and the shape's sizes elsewhere; an index outside the shape's grid reads as empty.
 */
package unnamed;

import it.unimi.dsi.fastutil.doubles.DoubleList;

import unnamed.AxisSign.Axis;

public final class FaceSlice extends Shape {
	private final Shape shape;
	private final Axis axis;

	public FaceSlice(Shape shape, Axis axis, int index) {
		super(layer(shape.grid, axis, index));
		this.shape = shape;
		this.axis = axis;
	}

	// Filling with clip gives the layer the bounds of its filled cells
	private static VoxelGrid layer(VoxelGrid grid, Axis axis, int index) {
		int dx = axis == Axis.X ? index : 0, dy = axis == Axis.Y ? index : 0, dz = axis == Axis.Z ? index : 0;
		VoxelGrid layer = new BitGrid(axis == Axis.X ? 1 : grid.getXSize(), axis == Axis.Y ? 1 : grid.getYSize(), axis == Axis.Z ? 1 : grid.getZSize());
		for (int x = 0; x < layer.getXSize(); ++x)
			for (int y = 0; y < layer.getYSize(); ++y)
				for (int z = 0; z < layer.getZSize(); ++z)
					layer.fill(x, y, z, true, grid.isInBoundsFilled(x + dx, y + dy, z + dz));
		return layer;
	}

	@Override
	public DoubleList getCoords(Axis axis) {
		return axis == this.axis ? new IntSeq(1) : shape.getCoords(axis);
	}
}
