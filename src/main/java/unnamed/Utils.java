package unnamed;

import java.util.function.Supplier;

public final class Utils {
	private Utils() {
	}

	// Returns the supplied value
	public static <T> T lazy(Supplier<T> supplier) {
		return supplier.get();
	}

	// Returns a RuntimeException for the caller to throw: the throwable itself when it is one,
	// else the throwable wrapped
	public static RuntimeException propagate(Throwable throwable) {
		return throwable instanceof RuntimeException ? (RuntimeException) throwable : new RuntimeException(throwable);
	}
}
