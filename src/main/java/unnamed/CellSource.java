package unnamed;

// The world of cells that the game hands in
public interface CellSource {
	CellState getState(IntPos pos);
}
