/*
 * Three priority levels; ordinal and compareTo follow declaration order, so DEFAULT sorts first.
 */
package unnamed;

public enum Priority {
	DEFAULT,
	VERY_LOW,
	HIGHEST
}
