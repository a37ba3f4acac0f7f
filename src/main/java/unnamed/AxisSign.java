/*
 * The six faces of a cube, one per axis and sign. The constants are ordered so that a face's
 * index is its axis' ordinal times two plus its sign's ordinal, which of() relies on.
 */
package unnamed;

public enum AxisSign {
	POSITIVE_X, NEGATIVE_X, POSITIVE_Y, NEGATIVE_Y, POSITIVE_Z, NEGATIVE_Z;

	private static final AxisSign[] FACES = values();

	public static AxisSign of(Axis axis, Sign sign) {
		return FACES[axis.ordinal() * 2 + sign.ordinal()];
	}

	public Axis getAxis() {
		return AxisOrder.AXES[ordinal() / 2];
	}

	public Sign getSign() {
		return ordinal() % 2 == 0 ? Sign.POSITIVE : Sign.NEGATIVE;
	}

	public enum Axis {
		X, Y, Z;

		// Returns the argument that belongs to this axis
		public int select(int x, int y, int z) {
			return switch (this) {
				case X -> x;
				case Y -> y;
				case Z -> z;
			};
		}
	}

	public enum Sign {
		POSITIVE, NEGATIVE
	}
}
