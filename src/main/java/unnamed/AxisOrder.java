/*
 * A cyclic renaming of the axes. NONE maps each axis to itself, FORWARD maps X to Y, Y to Z and
 * Z to X, and BACKWARD is its inverse; an order's ordinal is how many steps it shifts each axis.
 */
package unnamed;

import unnamed.AxisSign.Axis;

public enum AxisOrder {
	NONE, FORWARD, BACKWARD;

	public static final Axis[] AXES = Axis.values();

	private static final AxisOrder[] ORDERS = values();

	public Axis mapAxis(Axis axis) {
		return AXES[(axis.ordinal() + ordinal()) % 3];
	}

	public AxisOrder inverse() {
		return ORDERS[(3 - ordinal()) % 3];
	}

	// Returns the real coordinate on axis of the point whose coordinates along mapAxis(X),
	// mapAxis(Y) and mapAxis(Z) are (u, v, w)
	public int coord(int u, int v, int w, Axis axis) {
		return inverse().mapAxis(axis).select(u, v, w);
	}

	// Returns the order whose mapAxis(from) is to
	public static AxisOrder fromAxes(Axis from, Axis to) {
		return ORDERS[(to.ordinal() - from.ordinal() + 3) % 3];
	}
}
