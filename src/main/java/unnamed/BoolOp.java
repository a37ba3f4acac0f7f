package unnamed;

// Says whether a cell survives, given whether the first and the second shape fill it
@FunctionalInterface
public interface BoolOp {
	BoolOp OR = (first, second) -> first || second;
	BoolOp AND = (first, second) -> first && second;
	// True where the first is set and the second is not
	BoolOp ONLY_FIRST = (first, second) -> first && !second;

	boolean apply(boolean first, boolean second);
}
