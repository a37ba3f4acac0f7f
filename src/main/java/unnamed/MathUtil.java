package unnamed;

public final class MathUtil {
	private MathUtil() {
	}

	// Returns the largest int not above the value
	public static int floor(double value) {
		return (int) Math.floor(value);
	}
}
