/*
 * Builds, combines and queries voxel-based Shapes. Boxes aligned to a 1/2, 1/4 or 1/8 subdivision
 * of the unit cube become GridShapes over a BitGrid; other boxes become ArrayShapes that keep
 * explicit coordinates. Boolean operations merge both shapes' coordinate lists axis by axis with
 * createMerged, then build a BitGrid from the merged cells. intersects walks the same merged cells
 * without building a grid. Collision code shrinks a movement delta by letting each nearby cell's
 * shape clip it in turn, and the face helpers slice the boundary layer of a shape.
 */
package unnamed;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.math.DoubleMath;
import com.google.common.math.IntMath;

import it.unimi.dsi.fastutil.doubles.DoubleArrayList;
import it.unimi.dsi.fastutil.doubles.DoubleList;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.stream.Stream;

import unnamed.AxisSign.Axis;

public final class VoxelShapes {
	// One block, coordinates min (0,0,0) max (1,1,1)
	private static final Shape BLOCK = Utils.lazy(() ->
			{
				VoxelGrid grid = new BitGrid(1, 1, 1);
				grid.fill(0, 0, 0, true, true);
				return new GridShape(grid);
			}
	);
	/**
	 * getBits rejects infinite bounds, so this becomes an ArrayShape over the block grid with
	 * infinite coordinates.
	 */
	public static final Shape INFINITY = box(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
	/**
	 * A 0x0x0 grid with a single coordinate 0 on each axis, so it holds no cells.
	 */
	private static final Shape EMPTY = new ArrayShape(new BitGrid(0, 0, 0), new DoubleArrayList(new double[]{0}), new DoubleArrayList(new double[]{0}), new DoubleArrayList(new double[]{0}));

	public static Shape empty() {
		return EMPTY;
	}

	public static Shape block() {
		return BLOCK;
	}

	/**
	 * Creates a shape consisting of a single cuboid.
	 * @param minX the min X coordinate of the cuboid
	 * @param minY the min Y coordinate of the cuboid
	 * @param minZ the min Z coordinate of the cuboid
	 * @param maxX the max X coordinate of the cuboid
	 * @param maxY the max Y coordinate of the cuboid
	 * @param maxZ the max Z coordinate of the cuboid
	 * @return the new shape
	 */
	public static Shape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		return create(new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ));
	}

	/**
	 * Creates a shape for a single box, backed by a bit grid when its bounds line up
	 * with a power-of-two subdivision of the unit cube.
	 */
	public static Shape create(BoundingBox box) {
		// Example: a box spanning 0..0.5 on X and 0..1 on Y and Z gives bits 1, 0, 0.
		int xBits = getBits(box.minX, box.maxX);
		int yBits = getBits(box.minY, box.maxY);
		int zBits = getBits(box.minZ, box.maxZ);

		// Unable to find required resolution, therefore not aligned by cube grid, so fallback to ArrayShape
		if (xBits < 0 || yBits < 0 || zBits < 0)
			return new ArrayShape(BLOCK.grid, new double[]{box.minX, box.maxX}, new double[]{box.minY, box.maxY}, new double[]{box.minZ, box.maxZ});

		// All bits zero means every bound sits at 0 or 1 within tolerance, so the result is either
		// the shared full block or empty. A flat box such as 0..0 does not contain the centre and
		// gives empty.
		if (xBits == 0 && yBits == 0 && zBits == 0)
			return box.contains(0.5, 0.5, 0.5) ? block() : empty();

		int xSize = 1 << xBits;
		int ySize = 1 << yBits;
		int zSize = 1 << zBits;

		// Bounds are scaled to voxel indices; with minX 0.25, maxX 0.75 and xBits 2, xSize is 4
		// and voxels 1 and 2 get filled.
		int minX = (int) Math.round(box.minX * xSize);
		int maxX = (int) Math.round(box.maxX * xSize);
		int minY = (int) Math.round(box.minY * ySize);
		int maxY = (int) Math.round(box.maxY * ySize);
		int minZ = (int) Math.round(box.minZ * zSize);
		int maxZ = (int) Math.round(box.maxZ * zSize);

		VoxelGrid grid = new BitGrid(xSize, ySize, zSize, minX, minY, minZ, maxX, maxY, maxZ);

		for (int x = minX; x < maxX; ++x) {
			for (int y = minY; y < maxY; ++y) {
				for (int z = minZ; z < maxZ; ++z) {
					grid.fill(x, y, z, false, true);
				}
			}
		}

		return new GridShape(grid);
	}

	// Returns the smallest exponent (0 to 3) of a power-of-two subdivision on which both
	// bounds lie, or -1 if there is none or the bounds leave the unit range
	private static int getBits(double min, double max) {
		// A 1e-7 slack lets bounds that are a hair outside 0 or 1 still count.
		if (min < -1e-7 || max > 1 + 1e-7)
			return -1;
		for (int i = 0; i <= 3; ++i) {
			int mul = 1 << i;
			double minc = min * mul;
			double maxc = max * mul;
			// A bound matches when its scaled value lies within 1e-7 of an integer. For min
			// 0.25 and max 0.75, exponents 0 and 1 fail, while 4x gives 1 and 3, so 2 is returned.
			boolean minMatches = Math.abs(minc - Math.round(minc)) < 1e-7;
			boolean maxMatches = Math.abs(maxc - Math.round(maxc)) < 1e-7;
			if (minMatches && maxMatches)
				return i;
		}
		return -1;
	}

	protected static long lcm(int a, int b) {
		// Dividing b by the gcd before the multiplication, which is done in long, keeps the
		// product from overflowing int.
		return (long) a * (b / IntMath.gcd(a, b));
	}

	// Returns a union of both shapes
	public static Shape or(Shape shape1, Shape shape2) {
		return combine(shape1, shape2, BoolOp.OR);
	}

	public static Shape orAll(Shape first, Shape... shapes) {
		// A left fold: ((first or s0) or s1) and so on; with no extra shapes, first is returned as
		// is.
		return Arrays.stream(shapes)
				.reduce(first, VoxelShapes::or);
	}

	public static Shape combine(Shape shape1, Shape shape2, BoolOp op) {
		return combineRaw(shape1, shape2, op).simplify();
	}

	public static Shape combineRaw(Shape shape1, Shape shape2, BoolOp op) {
		// An op that is true where both inputs are empty is refused, and the
		// IllegalArgumentException is passed through Utils.propagate.
		if (op.apply(false, false)) {
			throw Utils.propagate(new IllegalArgumentException());
		}

		// Identical shapes
		if (shape1 == shape2) {
			// The same reference on both sides: ops true for (true, true), such as a union, return
			// the shape itself, and all others return empty.
			return op.apply(true, true) ? shape1 : empty();
		}

		// These flags say whether space covered only by the first shape, or only by the second,
		// survives the op.
		boolean oInFirst = op.apply(true, false);
		boolean oInSecond = op.apply(false, true);

		if (shape1.isEmpty()) {
			return oInSecond ? shape2 : empty();
		}
		if (shape2.isEmpty()) {
			return oInFirst ? shape1 : empty();
		}

		// newSize is the number of cells already produced by the previous axes: 1 for X, the X
		// cell count for Y, and X times Y for Z; createMerged uses it to cap the index-based form.
		DoubleSeq mergedX = createMerged(1, shape1.getCoords(Axis.X), shape2.getCoords(Axis.X), oInFirst, oInSecond);
		DoubleSeq mergedY = createMerged(mergedX.asList().size() - 1, shape1.getCoords(Axis.Y), shape2.getCoords(Axis.Y), oInFirst, oInSecond);
		DoubleSeq mergedZ = createMerged((mergedX.asList().size() - 1) * (mergedY.asList().size() - 1), shape1.getCoords(Axis.Z), shape2.getCoords(Axis.Z), oInFirst, oInSecond);

		BitGrid grid = BitGrid.fromMerged(shape1.grid, shape2.grid, mergedX, mergedY, mergedZ, op);

		// Only when all three axes merged as pure index sequences does the result stay on a
		// power-of-two grid; otherwise explicit coordinates are kept.
		if (mergedX instanceof IndexSeq && mergedY instanceof IndexSeq && mergedZ instanceof IndexSeq) {
			return new GridShape(grid);
		}

		return new ArrayShape(grid, mergedX.asList(), mergedY.asList(), mergedZ.asList());
	}

	public static boolean intersects(Shape shape1, Shape shape2, BoolOp op) {
		if (op.apply(false, false)) {
			throw Utils.propagate(new IllegalArgumentException());
		}

		// Identical shapes
		if (shape1 == shape2) {
			return op.apply(true, true);
		}

		if (shape1.isEmpty()) {
			return op.apply(false, !shape2.isEmpty());
		}
		if (shape2.isEmpty()) {
			return op.apply(!shape1.isEmpty(), false);
		}

		boolean oInFirst = op.apply(true, false);
		boolean oInSecond = op.apply(false, true);

		// If the bounds are apart by more than 1e-7 on any axis, the two shapes share no cells, so
		// the answer depends only on whether one-sided space survives.
		for (Axis axis : AxisOrder.AXES) {
			if (shape1.getMax(axis) < shape2.getMin(axis) - 1e-7)
				return oInFirst || oInSecond;
			if (shape2.getMax(axis) < shape1.getMin(axis) - 1e-7)
				return oInFirst || oInSecond;
		}

		DoubleSeq mergedX = createMerged(1, shape1.getCoords(Axis.X), shape2.getCoords(Axis.X), oInFirst, oInSecond);
		DoubleSeq mergedY = createMerged(mergedX.asList().size() - 1, shape1.getCoords(Axis.Y), shape2.getCoords(Axis.Y), oInFirst, oInSecond);
		DoubleSeq mergedZ = createMerged((mergedX.asList().size() - 1) * (mergedY.asList().size() - 1), shape1.getCoords(Axis.Z), shape2.getCoords(Axis.Z), oInFirst, oInSecond);

		return anyCombined(mergedX, mergedY, mergedZ, shape1.grid, shape2.grid, op);
	}

	private static boolean anyCombined(DoubleSeq interpolatedX, DoubleSeq interpolatedY, DoubleSeq interpolatedZ, VoxelGrid grid1, VoxelGrid grid2, BoolOp op) {
		// Each lambda gets the two shapes' cell indices for one merged cell; indices that fall
		// outside a grid read as empty through isInBoundsFilled.
		return !interpolatedX.anyMatch((x1, x2, xm) ->
				interpolatedY.anyMatch((y1, y2, ym) ->
						interpolatedZ.anyMatch((z1, z2, zm) ->
								!op.apply(grid1.isInBoundsFilled(x1, y1, z1), grid2.isInBoundsFilled(x2, y2, z2))))
		);
	}

	public static double collideShapes(Axis axis, BoundingBox under, Stream<Shape> shapes, double targetDelta) {
		for (Iterator<Shape> itr = shapes.iterator(); itr.hasNext(); ) {
			// Stops early once the delta is within 1e-7 of zero, since further shapes cannot move
			// it back.
			if (Math.abs(targetDelta) < 1.0E-7) {
				return 0.0D;
			}
			targetDelta = itr.next().collide(axis, under, targetDelta);
		}
		return targetDelta;
	}

	public static double collideBlocks(Axis axis, BoundingBox under, CellSource source, double targetDelta, CollisionCtx ctx, Stream<Shape> preset) {
		return collideBlocksAlong(under, source, targetDelta, ctx, AxisOrder.fromAxes(axis, Axis.Z), preset);
	}

	// Returns the target delta after colliding against all blocks adjacent to this shape, if any
	private static double collideBlocksAlong(BoundingBox under, CellSource source, double targetDelta, CollisionCtx ctx, AxisOrder order, Stream<Shape> preset) {
		// A box thinner than 1e-6 on any axis is not collided at all.
		if (under.getXSize() < 1.0E-6D || under.getYSize() < 1.0E-6D || under.getZSize() < 1.0E-6D)
			return targetDelta;

		if (Math.abs(targetDelta) < 1.0E-7D)
			return 0.0D;

		// (u,v,w) coordinate order in which d is the direction of movement
		AxisOrder uvw = order.inverse();
		Axis u = uvw.mapAxis(Axis.X);
		Axis v = uvw.mapAxis(Axis.Y);
		Axis d = uvw.mapAxis(Axis.Z);

		IntPos.MutablePos mutablePos = new IntPos.MutablePos();

		// The U and V cell ranges are padded by one cell on each side, so neighbouring cells whose
		// shapes reach into the box are scanned.
		int minU = MathUtil.floor(under.getMin(u) - 1.0E-7D) - 1;
		int maxU = MathUtil.floor(under.getMax(u) + 1.0E-7D) + 1;
		int minV = MathUtil.floor(under.getMin(v) - 1.0E-7D) - 1;
		int maxV = MathUtil.floor(under.getMax(v) + 1.0E-7D) + 1;

		// The range of the rectangular prism
		// Needs ~1e-7 epsilon to prevent floating point error from taking over
		double minD = under.getMin(d) - 1.0E-7D;
		double maxD = under.getMax(d) + 1.0E-7D;

		boolean positive = targetDelta > 0.0D;

		// Start one cell behind the face of the prism that leads the movement
		int currentD;
		if (positive) {
			// Example: for a box spanning d 1..2 moving in the positive direction, floor(2 - 1e-7)
			// - 1 = 0, so the scan starts at cell 0.
			currentD = MathUtil.floor(under.getMax(d) - 1.0E-7D) - 1;
		} else {
			currentD = MathUtil.floor(under.getMin(d) + 1.0E-7D) + 1;
		}
		final int startD = currentD;

		// Last cell along d that the moved prism can reach
		int maxPrismD = getStepBound(targetDelta, minD, maxD);

		// Direction of stepping along d, 1 or -1
		int sign = positive ? 1 : -1;

		while (true) {
			if (positive) {
				if (currentD > maxPrismD)
					break;
			} else {
				if (currentD < maxPrismD)
					break;
			}

			for (int currentU = minU; currentU <= maxU; ++currentU) {
				for (int currentV = minV; currentV <= maxV; ++currentV) {

					// Counts on how many axes this cell lies on the edge of the scanned range.
					// Corner cells are skipped, cells on one edge only count when their shape is larger
					// than the cell and so can reach into the box, cells on two edges only when they are
					// of the special type.
					int checkCount = 0;

					if (currentU == minU || currentU == maxU) ++checkCount;
					if (currentV == minV || currentV == maxV) ++checkCount;
					if (currentD == startD || currentD == maxPrismD) ++checkCount;

					if (checkCount < 3) {
						// not a corner cell
						mutablePos.set(uvw, currentU, currentV, currentD);

						CellState state = source.getState(mutablePos);

						if (checkCount != 1 || state.isShapeLargerThanCell()) {
							if (checkCount != 2 || state.getType() == CellTypes.SPECIAL) {

								// The box is shifted by minus the cell position, so the cell's
								// shape, which is in cell-local coordinates, clips the delta. The
								// step bound that follows is recomputed from the smaller delta,
								// which can end the scan sooner.
								targetDelta = state.getCollisionShape(source, mutablePos, ctx).collide(d, under.offset(-mutablePos.getX(), -mutablePos.getY(), -mutablePos.getZ()), targetDelta);

								if (Math.abs(targetDelta) < 1.0E-7D) {
									return 0.0D;
								}

								// Targetdelta has changed, recalc d step bounds
								maxPrismD = getStepBound(targetDelta, minD, maxD);
							}
						}
					}

				}
			}
			currentD += sign;
		}

		// A one-element array acts as a mutable holder that the lambda can update. The preset
		// shapes are collided with the box unshifted.
		double[] delta = {targetDelta};
		preset.forEach(shape -> {
			delta[0] = shape.collide(d, under, delta[0]);
		});

		return delta[0];
	}

	/**
	 * Example: with max = 2 and delta = 0.5, the bound is floor(2.5) + 1 = 3; for a negative delta,
	 * the same is done from the low end, minus one cell.
	 */
	private static int getStepBound(double delta, double min, double max) {
		// Get start/end step bounds of prism by adding target
		return delta > 0.0D ? MathUtil.floor(max + delta) + 1 : MathUtil.floor(min + delta) - 1;
	}

	public static Shape faceOf(Shape shape, AxisSign face) {
		if (shape == block()) return block();

		final Axis axis = face.getAxis();

		final boolean reachesFace;
		final int coordinate;
		if (face.getSign() == AxisSign.Sign.POSITIVE) {
			reachesFace = DoubleMath.fuzzyEquals(shape.getMax(axis), 1, 1E-7);
			// The slice for the positive side is the last grid cell on the axis; the negative side
			// uses cell 0.
			coordinate = shape.grid.getSize(axis) - 1;
		} else {
			reachesFace = DoubleMath.fuzzyEquals(shape.getMin(axis), 0, 1E-7);
			coordinate = 0;
		}

		// A shape that does not reach the face within 1e-7 contributes nothing to it.
		if (!reachesFace)
			return empty();
		return new FaceSlice(shape, axis, coordinate);
	}

	public static boolean facesTouch(Shape target, Shape source, AxisSign face) {
		if (target == block() || source == block()) return true;

		final Axis axis = face.getAxis();

		final AxisSign.Sign sign = face.getSign();

		// For a positive face, the target is the side whose max meets the shared boundary, and the
		// source is the side whose min meets it.
		Shape positiveSide = sign == AxisSign.Sign.POSITIVE ? target : source;
		Shape negativeSide = sign == AxisSign.Sign.POSITIVE ? source : target;

		if (!DoubleMath.fuzzyEquals(positiveSide.getMax(axis), 1, 1E-7))
			positiveSide = empty();

		if (!DoubleMath.fuzzyEquals(negativeSide.getMin(axis), 0, 1E-7))
			negativeSide = empty();

		// Each side is cut to its single boundary layer before the two are unioned and checked
		// against the full block.
		final Shape positiveFace = new FaceSlice(positiveSide, axis, positiveSide.grid.getSize(axis) - 1);
		final Shape negativeFace = new FaceSlice(negativeSide, axis, 0);

		final Shape common = combineRaw(positiveFace, negativeFace, BoolOp.OR);
		return !intersects(block(), common, BoolOp.ONLY_FIRST);
	}

	public static boolean touches(Shape a, Shape b) {
		if (a == block() || b == block()) return true;

		// Two empty shapes are answered directly without merging.
		if (a.isEmpty() && b.isEmpty())
			return false;

		final Shape common = combineRaw(a, b, BoolOp.OR);
		return !intersects(block(), common, BoolOp.ONLY_FIRST);
	}

	@VisibleForTesting
	protected static DoubleSeq createMerged(int newSize, DoubleList listA, DoubleList listB, boolean oInFirst, boolean oInSecond) {
		// The lists hold cell boundaries, so each cell count is one less than the list size.
		final int szA = listA.size() - 1;
		final int szB = listB.size() - 1;

		if (listA instanceof IntSeq && listB instanceof IntSeq) {
			// Multiplying the lcm of the two cell counts by the int newSize gives a long, so the
			// 256 cap cannot overflow; for example, counts 2 and 4 with newSize 1 give 4.
			long lcm = lcm(szA, szB);
			if (newSize * lcm <= 256) {
				return new IndexSeq(szA, szB);
			}
		}

		// If the first list ends before the second begins, with 1e-7 slack, the two are simply
		// concatenated; the flag records that they were swapped in the mirrored case.
		if (listA.getDouble(szA) < listB.getDouble(0) - 1.0E-7D) {
			return new ConcatSeq(listA, listB, false);
		}

		if (listB.getDouble(szB) < listA.getDouble(0) - 1.0E-7D) {
			return new ConcatSeq(listB, listA, true);
		}

		// Identical lists are reused, wrapping them only if neither is already a WrappedSeq.
		if (szA == szB && Objects.equals(listA, listB)) {
			if (listA instanceof WrappedSeq)
				return (DoubleSeq) listA;
			if (listB instanceof WrappedSeq)
				return (DoubleSeq) listB;
			return new WrappedSeq(listA);
		}

		// The general case interleaves both lists; the flags tell the merge which one-sided
		// regions the op keeps.
		return new MergedSeq(listA, listB, oInFirst, oInSecond);
	}

	public interface DoubleBoxConsumer {
		void consume(double minX, double minY, double minZ, double maxX, double maxY, double maxZ);
	}
}
