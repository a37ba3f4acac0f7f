/*
 * Drives the shape library through VoxelShapes: building boxes, combining shapes with a BoolOp,
 * testing overlap and contact, clipping a movement against shapes and against a world of cells,
 * slicing faces and choosing a merge for two boundary lists. The four half-cube constants split
 * the unit cube along Y and along X, so pairs of them either fill it or overlap in a quarter.
 * ABOVE's bottom rests on the unit cube's top. The cell, list and assertCells helpers let each
 * test state what it expects as plain values or as a string of index triples.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import it.unimi.dsi.fastutil.doubles.DoubleArrayList;
import it.unimi.dsi.fastutil.doubles.DoubleList;
import org.junit.jupiter.api.Test;

import unnamed.AxisSign.Axis;
import unnamed.AxisSign.Sign;

class VoxelShapesTest {
	private static final Shape BOTTOM = VoxelShapes.box(0, 0, 0, 1, 0.5, 1);
	private static final Shape TOP = VoxelShapes.box(0, 0.5, 0, 1, 1, 1);
	private static final Shape WEST = VoxelShapes.box(0, 0, 0, 0.5, 1, 1);
	private static final Shape EAST = VoxelShapes.box(0.5, 0, 0, 1, 1, 1);
	private static final AxisSign UP = AxisSign.of(Axis.Y, Sign.POSITIVE);
	private static final BoundingBox ABOVE = new BoundingBox(0, 1, 0, 1, 2, 1);

	@Test
	void buildsShapes() {
		assertTrue(VoxelShapes.block().grid.isFilled(0, 0, 0));
		assertTrue(VoxelShapes.empty().isEmpty());
		// Bounds on quarters are expected to give a GridShape of four cells on X, of which only
		// cells 1 and 2, spanning 0.25 to 0.75, are filled.
		Shape aligned = VoxelShapes.box(0.25, 0, 0, 0.75, 1, 1);
		assertInstanceOf(GridShape.class, aligned);
		assertEquals(4, aligned.grid.getXSize());
		assertFalse(aligned.grid.isFilled(0, 0, 0));
		assertTrue(aligned.grid.isFilled(1, 0, 0) && aligned.grid.isFilled(2, 0, 0));
		// Bounds of 0.1 and 0.7 are expected to give an ArrayShape whose min and max are exactly
		// those values.
		Shape unaligned = VoxelShapes.box(0.1, 0, 0, 0.7, 1, 1);
		assertInstanceOf(ArrayShape.class, unaligned);
		assertEquals(0.1, unaligned.getMin(Axis.X));
		assertEquals(0.7, unaligned.getMax(Axis.X));
		// A box of zero height is expected to be the shared empty shape, and a unit BoundingBox
		// the shared block; both are checked by identity.
		assertSame(VoxelShapes.empty(), VoxelShapes.box(0, 0, 0, 1, 0, 1));
		assertSame(VoxelShapes.block(), VoxelShapes.create(new BoundingBox(0, 0, 0, 1, 1, 1)));
	}

	@Test
	void getBitsAllowsSlackAndRefusesBoundsOutsideTheBlock() {
		// A max of 1 + 5e-8 still yields the block itself, and 0.5 + 1e-8 still counts as a half,
		// so the result stays a GridShape.
		assertSame(VoxelShapes.block(), VoxelShapes.box(0, 0, 0, 1 + 5e-8, 1, 1));
		assertInstanceOf(GridShape.class, VoxelShapes.box(0.5 + 1e-8, 0, 0, 1, 1, 1));
		// A max of 1.5 reaches past the unit cube, so the result is expected to be an ArrayShape
		// that keeps the true max.
		Shape outside = VoxelShapes.box(0, 0, 0, 1.5, 1, 1);
		assertInstanceOf(ArrayShape.class, outside);
		assertEquals(1.5, outside.getMax(Axis.X));
		// INFINITY reaches without end downward, unlike empty(), whose min is positive infinity.
		assertEquals(Double.NEGATIVE_INFINITY, VoxelShapes.INFINITY.getMin(Axis.Y));
	}

	@Test
	void combinesShapes() {
		// BOTTOM and TOP together fill the cube, so or is expected to return the block itself.
		assertSame(VoxelShapes.block(), VoxelShapes.or(BOTTOM, TOP));
		Shape quarter = VoxelShapes.box(0, 0.5, 0, 0.5, 1, 1);
		// The bottom half plus the two top quarters also fill the cube.
		Shape three = VoxelShapes.orAll(BOTTOM, quarter, VoxelShapes.box(0.5, 0.5, 0, 1, 1, 1));
		assertSame(VoxelShapes.block(), three);
		// AND of the bottom half and the west half is the quarter running from 0 to 0.5 on both X
		// and Y.
		Shape overlap = VoxelShapes.combine(BOTTOM, WEST, BoolOp.AND);
		assertEquals(0.5, overlap.getMax(Axis.X));
		assertEquals(0.5, overlap.getMax(Axis.Y));
		// The result of combineRaw is checked only for being a non-empty GridShape.
		Shape raw = VoxelShapes.combineRaw(BOTTOM, TOP, BoolOp.OR);
		assertInstanceOf(GridShape.class, raw);
		assertFalse(raw.isEmpty());
		// Both ops hold where neither shape is filled, which would fill all the space outside the
		// shapes; combineRaw and intersects are expected to reject such ops with
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> VoxelShapes.combineRaw(BOTTOM, TOP, (a, b) -> !a && !b));
		assertThrows(IllegalArgumentException.class, () -> VoxelShapes.intersects(BOTTOM, TOP, (a, b) -> true));
	}

	@Test
	void combineRawReturnsEarlyForIdenticalAndEmptyShapes() {
		// Identical or empty operands are expected to return an existing shape by identity: a
		// shape ANDed with itself is that shape, ONLY_FIRST of a shape with itself or of empty
		// with anything is empty, empty ORed with a shape is that shape, and ONLY_FIRST with empty
		// as the second shape leaves the first.
		assertSame(BOTTOM, VoxelShapes.combineRaw(BOTTOM, BOTTOM, BoolOp.AND));
		assertSame(VoxelShapes.empty(), VoxelShapes.combineRaw(BOTTOM, BOTTOM, BoolOp.ONLY_FIRST));
		assertSame(BOTTOM, VoxelShapes.combineRaw(VoxelShapes.empty(), BOTTOM, BoolOp.OR));
		assertSame(VoxelShapes.empty(), VoxelShapes.combineRaw(VoxelShapes.empty(), BOTTOM, BoolOp.ONLY_FIRST));
		assertSame(BOTTOM, VoxelShapes.combineRaw(BOTTOM, VoxelShapes.empty(), BoolOp.ONLY_FIRST));
	}

	@Test
	void intersectsOnlyWhereTheOpHolds() {
		assertTrue(VoxelShapes.intersects(BOTTOM, WEST, BoolOp.AND));
		// BOTTOM and TOP share only the plane y = 0.5, which does not count as intersecting under
		// AND.
		assertFalse(VoxelShapes.intersects(BOTTOM, TOP, BoolOp.AND));
		Shape apart = VoxelShapes.box(0, 0.75, 0, 1, 1, 1);
		// apart leaves a gap from 0.5 to 0.75, so AND finds nothing, while under OR a cell filled
		// in either shape is enough.
		assertFalse(VoxelShapes.intersects(BOTTOM, apart, BoolOp.AND));
		assertTrue(VoxelShapes.intersects(BOTTOM, apart, BoolOp.OR));
		assertFalse(VoxelShapes.intersects(VoxelShapes.empty(), BOTTOM, BoolOp.AND));
	}

	@Test
	void collideShapesCutsTheDeltaOnlyWhereAShapeIsInTheWay() {
		// From y = 1, a fall of -2 stops at BOTTOM's top at 0.5, giving -0.5; the empty shape in
		// the stream changes nothing.
		assertEquals(-0.5, VoxelShapes.collideShapes(Axis.Y, ABOVE, Stream.of(VoxelShapes.empty(), BOTTOM), -2));
		// 1 - 0.3 = 0.7 is still above 0.5, so the fall stays whole.
		assertEquals(-0.3, VoxelShapes.collideShapes(Axis.Y, ABOVE, Stream.of(BOTTOM), -0.3));
		// Moving up, BOTTOM lies behind the box and does not limit it.
		assertEquals(1, VoxelShapes.collideShapes(Axis.Y, ABOVE, Stream.of(BOTTOM), 1));
		// The box spans x 1..2 and meets BOTTOM's cell only at x = 1, which is not more than 1e-7
		// of overlap, so the full -2 passes.
		assertEquals(-2, VoxelShapes.collideShapes(Axis.Y, new BoundingBox(1, 1, 0, 2, 2, 1), Stream.of(BOTTOM), -2));
		// From a leading face at x = 0, EAST's near face at 0.5 cuts a move of 2 to 0.5.
		assertEquals(0.5, EAST.collide(Axis.X, new BoundingBox(-1, 0, 0, 0, 1, 1), 2));
		// A delta smaller than 1e-7 is returned as 0.
		assertEquals(0, VoxelShapes.collideShapes(Axis.Y, ABOVE, Stream.of(BOTTOM), 5e-8));
	}

	@Test
	void collideBlocksClipsAgainstTheWorldAndThePresetShapes() {
		CellState floor = cell(VoxelShapes.block());
		CellState slab = cell(BOTTOM);
		CellState air = cell(VoxelShapes.empty());
		// Unlike the example's world, this slab stands at x = 3, y = 1 for every z.
		CellSource world = pos -> pos.getY() == 0 ? floor : pos.getX() == 3 && pos.getY() == 1 ? slab : air;
		CollisionCtx ctx = new CollisionCtx() {
		};
		BoundingBox box = new BoundingBox(0, 3, 0, 1, 4, 1);
		// The box's bottom at y = 3 meets the floor's top at y = 1, so the fall stops at -2.
		assertEquals(-2, VoxelShapes.collideBlocks(Axis.Y, box, world, -5, ctx, Stream.empty()));
		// Over x = 3 the slab's top at 1.5 is met first, giving -1.5.
		assertEquals(-1.5, VoxelShapes.collideBlocks(Axis.Y, box.offset(3, 0, 0), world, -5, ctx, Stream.empty()));
		// Nothing lies above the box, so the upward move of 2 stays whole.
		assertEquals(2, VoxelShapes.collideBlocks(Axis.Y, box, world, 2, ctx, Stream.empty()));
		// The extra shape reaches y = 2, above the floor, so it stops the fall first, at -1.
		assertEquals(-1, VoxelShapes.collideBlocks(Axis.Y, box, world, -5, ctx, Stream.of(VoxelShapes.box(0, 0, 0, 1, 2, 1))));
		assertEquals(0, VoxelShapes.collideBlocks(Axis.Y, box, world, 5e-8, ctx, Stream.empty()));
		// A box only 1e-7 wide overlaps no cell by more than the 1e-7 slack on X, so the whole -5
		// passes.
		assertEquals(-5, VoxelShapes.collideBlocks(Axis.Y, new BoundingBox(0, 3, 0, 1e-7, 4, 1), world, -5, ctx, Stream.empty()));
		// The fence's shape reaches y = 1.5, above its own cell, so isShapeLargerThanCell is true
		// for it.
		CellState fence = cell(VoxelShapes.box(0, 0, 0, 1, 1.5, 1));
		CellSource fenced = pos -> pos.getX() == 1 && pos.getY() == 0 && pos.getZ() == 0 ? fence : air;
		// The box spans y 1.2..1.8, above the fence's cell at y = 0, yet moving +X from x 0.8 it
		// stops at the fence's face at x = 1, a move of 0.2; the cell below the box must therefore
		// be taken into account.
		assertEquals(0.2, VoxelShapes.collideBlocks(Axis.X, new BoundingBox(0.2, 1.2, 0.2, 0.8, 1.8, 0.8), fenced, 2, ctx, Stream.empty()), 1e-9);
	}

	/**
	 * The same as the example's Cell record: a fixed shape, which counts as larger than its cell
	 * when any of its bounds leaves 0..1.
	 */
	private static CellState cell(Shape shape) {
		return new CellState() {
			public boolean isShapeLargerThanCell() {
				return Arrays.stream(Axis.values()).anyMatch(axis -> shape.getMin(axis) < 0 || shape.getMax(axis) > 1);
			}

			public CellTypes getType() {
				return CellTypes.NORMAL;
			}

			public Shape getCollisionShape(CellSource source, IntPos pos, CollisionCtx ctx) {
				return shape;
			}
		};
	}

	@Test
	void faceOfSlicesTheLayerAtTheFace() {
		// WEST's top face keeps WEST's X extent of 0..0.5 and ends at y = 1.
		Shape face = VoxelShapes.faceOf(WEST, UP);
		assertEquals(0.5, face.getMax(Axis.X));
		assertEquals(1, face.getMax(Axis.Y));
		// BOTTOM does not reach the top, so its top face is the shared empty shape, while its
		// bottom face has cells.
		assertSame(VoxelShapes.empty(), VoxelShapes.faceOf(BOTTOM, UP));
		assertFalse(VoxelShapes.faceOf(BOTTOM, AxisSign.of(Axis.Y, Sign.NEGATIVE)).isEmpty());
		assertSame(VoxelShapes.block(), VoxelShapes.faceOf(VoxelShapes.block(), UP));
	}

	@Test
	void facesTouchWhenTheTwoFacesCoverTheBlockFace() {
		// The top faces of the west and east halves together cover the whole top face, so they
		// touch.
		assertTrue(VoxelShapes.facesTouch(WEST, EAST, UP));
		assertFalse(VoxelShapes.facesTouch(WEST, VoxelShapes.empty(), UP));
		// BOTTOM's +X face covers only the lower half, and pairing it with itself still leaves the
		// upper half uncovered.
		assertFalse(VoxelShapes.facesTouch(BOTTOM, BOTTOM, AxisSign.of(Axis.X, Sign.POSITIVE)));
		// Expected to hold even though BOTTOM leaves its top layer empty, since the block covers
		// the face by itself.
		assertTrue(VoxelShapes.facesTouch(BOTTOM, VoxelShapes.block(), UP));
	}

	@Test
	void touchesWhenTheUnionCoversTheBlock() {
		// touches holds only when the union fills the cube: two halves do, while a half with
		// itself or with empty does not.
		assertTrue(VoxelShapes.touches(BOTTOM, TOP));
		assertFalse(VoxelShapes.touches(BOTTOM, BOTTOM));
		assertFalse(VoxelShapes.touches(BOTTOM, VoxelShapes.empty()));
		assertFalse(VoxelShapes.touches(VoxelShapes.empty(), VoxelShapes.empty()));
	}

	@Test
	void shapeQueries() {
		assertEquals(0.5, BOTTOM.getMax(Axis.Y));
		assertEquals(0.5, TOP.getMin(Axis.Y));
		assertEquals(Double.POSITIVE_INFINITY, VoxelShapes.empty().getMin(Axis.X));
		// combineRaw keeps the two X halves as separate cells, yet forEachBox merges them into one
		// box from 0 to 1, and simplify rebuilds that box as the block.
		Shape raw = VoxelShapes.combineRaw(WEST, EAST, BoolOp.OR);
		List<String> boxes = new ArrayList<>();
		raw.forEachBox((minX, minY, minZ, maxX, maxY, maxZ) -> boxes.add(minX + " " + maxX));
		assertEquals(List.of("0.0 1.0"), boxes);
		assertSame(VoxelShapes.block(), raw.simplify());
	}

	@Test
	void createMergedChoosesTheMergeForTheLists() {
		DoubleList low = list(0, 0.3), high = list(0.6, 1);
		// Even splits of 2 and 4 cells give an IndexSeq over 4 cells; each triple reads first
		// cell, second cell, merged cell.
		assertCells("0,0,0 0,1,1 1,2,2 1,3,3", VoxelShapes.createMerged(1, new IntSeq(2), new IntSeq(4), true, true), IndexSeq.class);
		// low ends at 0.3 before high starts at 0.6, so the result is a ConcatSeq: low's cell,
		// then the gap cell that lies in neither list, then high's cell.
		assertCells("0,-1,0 -1,-1,1 -1,0,2", VoxelShapes.createMerged(1, low, high, true, true), ConcatSeq.class);
		// With the lists passed the other way round, the triples still come out in (first, second)
		// order.
		assertCells("-1,0,0 -1,-1,1 0,-1,2", VoxelShapes.createMerged(1, high, low, true, true), ConcatSeq.class);
		// Equal lists give a WrappedSeq with one cell, which is cell 0 of both lists.
		assertCells("0,0,0", VoxelShapes.createMerged(1, list(0.1, 0.2), list(0.1, 0.2), false, false), WrappedSeq.class);
		DoubleList first = list(0, 0.3, 1), second = list(0.5, 1.5);
		// The lists overlap, so the general merge unites them into 0, 0.3, 0.5, 1, 1.5; with both
		// flags true the end cells lying outside one list are kept with -1 for that list.
		DoubleSeq or = VoxelShapes.createMerged(1, first, second, true, true);
		assertCells("0,-1,0 1,-1,1 1,0,2 -1,0,3", or, MergedSeq.class);
		assertEquals(list(0, 0.3, 0.5, 1, 1.5), or.asList());
		// With both flags false, only the cell inside both lists survives: 0.5..1, which is cell 1
		// of first and cell 0 of second.
		DoubleSeq and = VoxelShapes.createMerged(1, first, second, false, false);
		assertCells("1,0,0", and, MergedSeq.class);
		assertEquals(list(0.5, 1), and.asList());
		// Lists that meet only at 0.5 share no cell, so a single value and no cells remain.
		DoubleSeq touching = VoxelShapes.createMerged(1, list(0.1, 0.5), list(0.5, 0.9), false, false);
		assertEquals(1, touching.asList().size());
		// Passing 256 instead of 1 is expected to turn the same even splits into a MergedSeq.
		assertInstanceOf(MergedSeq.class, VoxelShapes.createMerged(256, new IntSeq(2), new IntSeq(4), true, true));
	}

	@Test
	void combineRawBuildsTheCellsTheOpKeeps() {
		Shape low = VoxelShapes.box(0, 0, 0, 0.3, 1, 1), high = VoxelShapes.box(0.6, 0, 0, 1, 1, 1);
		// high is passed first, yet the union's X boundaries come out sorted as 0, 0.3, 0.6, 1,
		// with the middle gap cell empty.
		Shape union = VoxelShapes.combineRaw(high, low, BoolOp.OR);
		assertEquals(list(0, 0.3, 0.6, 1), union.getCoords(Axis.X));
		assertTrue(union.grid.isFilled(0, 0, 0) && !union.grid.isFilled(1, 0, 0) && union.grid.isFilled(2, 0, 0));
		Shape wide = VoxelShapes.box(0.2, 0, 0, 1.5, 1, 1);
		// wide reaches past 1, and AND with low keeps only the stretch from 0.2 to 0.3.
		Shape common = VoxelShapes.combineRaw(low, wide, BoolOp.AND);
		assertEquals(0.2, common.getMin(Axis.X));
		assertEquals(0.3, common.getMax(Axis.X));
		// low and the box starting at 0.3 share only the plane x = 0.3, so AND leaves nothing.
		assertTrue(VoxelShapes.combineRaw(low, VoxelShapes.box(0.3, 0, 0, 0.9, 1, 1), BoolOp.AND).isEmpty());
	}

	private static DoubleList list(double... values) {
		return DoubleArrayList.wrap(values);
	}

	private static void assertCells(String expected, DoubleSeq seq, Class<?> type) {
		assertInstanceOf(type, seq);
		List<String> cells = new ArrayList<>();
		// ArrayList.add returns true, so the walk never stops early and every triple is collected.
		seq.anyMatch((first, second, merged) -> cells.add(first + "," + second + "," + merged));
		assertEquals(expected, String.join(" ", cells));
	}
}
