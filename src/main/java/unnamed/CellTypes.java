/*
 * The kinds a CellState reports through getType; the example cells report NORMAL.
 */
package unnamed;

public enum CellTypes {
	NORMAL, SPECIAL
}
