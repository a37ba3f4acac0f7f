package unnamed;

import unnamed.AxisSign.Axis;

// The integer position of a cell
public class IntPos {
	protected int x, y, z;

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public static class MutablePos extends IntPos {
		// Sets the position whose coordinates along order.mapAxis(X), (Y) and (Z) are (u, v, w)
		public void set(AxisOrder order, int u, int v, int w) {
			x = order.coord(u, v, w, Axis.X);
			y = order.coord(u, v, w, Axis.Y);
			z = order.coord(u, v, w, Axis.Z);
		}
	}
}
