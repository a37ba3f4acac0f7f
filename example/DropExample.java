/*
 * Stands in for the game, which this project does not rebuild: a small world of cells, handed to
 * VoxelShapes.collideBlocks as the game hands in its own, and a few boxes dropped onto it. It is
 * not part of the library; the README gives the command that runs it.
 */
import java.util.Arrays;
import java.util.stream.Stream;

import unnamed.BoundingBox;
import unnamed.CellSource;
import unnamed.CellState;
import unnamed.CellTypes;
import unnamed.CollisionCtx;
import unnamed.IntPos;
import unnamed.Shape;
import unnamed.VoxelShapes;
import unnamed.AxisSign.Axis;

public class DropExample {
	// A cell that always answers the same shape
	record Cell(Shape shape) implements CellState {
		public boolean isShapeLargerThanCell() {
			return Arrays.stream(Axis.values()).anyMatch(axis -> shape.getMin(axis) < 0 || shape.getMax(axis) > 1);
		}

		public CellTypes getType() {
			return CellTypes.NORMAL;
		}

		public Shape getCollisionShape(CellSource source, IntPos pos, CollisionCtx ctx) {
			return shape;
		}
	}

	public static void main(String[] args) {
		CellState floor = new Cell(VoxelShapes.block());
		CellState slab = new Cell(VoxelShapes.box(0, 0, 0, 1, 0.5, 1));
		CellState air = new Cell(VoxelShapes.empty());
		// A floor of full cubes at y = 0, and a bottom slab on it at (3, 1, 0)
		CellSource world = pos -> pos.getY() == 0 ? floor : pos.getX() == 3 && pos.getY() == 1 && pos.getZ() == 0 ? slab : air;
		CollisionCtx ctx = new CollisionCtx() {
		};

		drop("falling onto the floor", new BoundingBox(0, 3, 0, 1, 4, 1), -5, world, ctx);
		drop("falling onto the slab", new BoundingBox(3, 3, 0, 4, 4, 1), -5, world, ctx);
		drop("moving up into empty space", new BoundingBox(0, 3, 0, 1, 4, 1), 2, world, ctx);
	}

	static void drop(String what, BoundingBox box, double delta, CellSource world, CollisionCtx ctx) {
		double clipped = VoxelShapes.collideBlocks(Axis.Y, box, world, delta, ctx, Stream.empty());
		System.out.println(what + " from y " + box.minY + ": delta " + delta + " becomes " + clipped);
	}
}
