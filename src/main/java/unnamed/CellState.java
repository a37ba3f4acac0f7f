package unnamed;

// The state of one cell of the game's world; the game implements it
public interface CellState {
	boolean isFullCube();

	CellTypes getType();

	// The shape, in cell-local coordinates, that the cell at pos collides with
	Shape getCollisionShape(CellSource source, IntPos pos, CollisionCtx ctx);
}
