/*
 * An immutable axis-aligned box given by its min and max corner.
 */
package unnamed;

import unnamed.AxisSign.Axis;

public final class BoundingBox {
	/**
	 * Each size getter is max minus min, so a min above its max gives a negative size.
	 */
	public final double minX, minY, minZ, maxX, maxY, maxZ;

	public BoundingBox(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		this.minX = minX;
		this.minY = minY;
		this.minZ = minZ;
		this.maxX = maxX;
		this.maxY = maxY;
		this.maxZ = maxZ;
	}

	public boolean contains(double x, double y, double z) {
		// The test is half-open on every axis: for a box from 0 to 1, x = 0 is inside and x = 1 is
		// not.
		return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
	}

	public double getXSize() {
		return maxX - minX;
	}

	public double getYSize() {
		return maxY - minY;
	}

	public double getZSize() {
		return maxZ - minZ;
	}

	public double getMin(Axis axis) {
		// Any axis other than X and Y reads as Z; Shape.collide reads both ends to find the box's
		// leading face along the movement.
		return axis == Axis.X ? minX : axis == Axis.Y ? minY : minZ;
	}

	public double getMax(Axis axis) {
		return axis == Axis.X ? maxX : axis == Axis.Y ? maxY : maxZ;
	}

	// Returns a copy moved by the given amounts
	public BoundingBox offset(double dx, double dy, double dz) {
		// Every min and max gets the same shift, so the sizes stay the same.
		return new BoundingBox(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
	}
}
