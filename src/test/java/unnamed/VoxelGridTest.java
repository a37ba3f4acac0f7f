/*
 * Both tests run on the L-shaped grid that ell() builds. The first checks that forEachBox either
 * merges filled cells into boxes or reports each cell alone. The second checks that forEachFace
 * reports each face of a filled cell whose neighbour is empty or outside the grid, and no face
 * shared by two filled cells.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class VoxelGridTest {
	// An L of three cells: (0,0,0), (1,0,0) and (0,1,0) in a 2x2x1 grid
	private static VoxelGrid ell() {
		VoxelGrid grid = new BitGrid(2, 2, 1);
		grid.fill(0, 0, 0, true, true);
		grid.fill(1, 0, 0, true, true);
		grid.fill(0, 1, 0, true, true);
		return grid;
	}

	@Test
	void forEachBoxMergesRunsAndLeavesTheGridAlone() {
		VoxelGrid grid = ell();
		List<String> boxes = new ArrayList<>();
		// With true, the three cells come out as two boxes: the row at y = 0 as 000-211, and the
		// cell above it as 010-121, each written as its min corner, a dash, then its max corner.
		grid.forEachBox((minX, minY, minZ, maxX, maxY, maxZ) -> boxes.add(minX + "" + minY + minZ + "-" + maxX + maxY + maxZ), true);
		assertEquals(List.of("000-211", "010-121"), boxes);
		List<String> cells = new ArrayList<>();
		// With false, each filled cell is reported alone in x, y, z order; finding all three cells
		// after the merging pass shows that pass left the cells filled.
		grid.forEachBox((minX, minY, minZ, maxX, maxY, maxZ) -> cells.add(minX + "" + minY + minZ), false);
		assertEquals(List.of("000", "010", "100"), cells);
	}

	@Test
	void forEachFaceListsEveryExposedFace() {
		List<String> faces = new ArrayList<>();
		ell().forEachFace((face, x, y, z) -> faces.add(face + " " + x + y + z));
		// Sorting makes the check independent of the order in which forEachFace visits faces.
		faces.sort(null);
		assertEquals(List.of("NEGATIVE_X 000", "NEGATIVE_X 010", "NEGATIVE_Y 000", "NEGATIVE_Y 100",
				"NEGATIVE_Z 000", "NEGATIVE_Z 010", "NEGATIVE_Z 100", "POSITIVE_X 010", "POSITIVE_X 100",
				"POSITIVE_Y 010", "POSITIVE_Y 100", "POSITIVE_Z 000", "POSITIVE_Z 010", "POSITIVE_Z 100"), faces);
	}
}
