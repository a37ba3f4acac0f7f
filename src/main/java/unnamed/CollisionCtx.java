package unnamed;

// Carries the game's context through the collision code to CellState.getCollisionShape
public interface CollisionCtx {
}
