package unnamed;

// The state of one cell of the game's world; the game implements it
public interface CellState {
	// Whether the collision shape reaches outside the cell's own unit cube
	boolean isShapeLargerThanCell();

	CellTypes getType();

	// The shape, in cell-local coordinates, that the cell at pos collides with
	Shape getCollisionShape(CellSource source, IntPos pos, CollisionCtx ctx);
}
