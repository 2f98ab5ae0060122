package unnamed;

/**
 * Marks the owner that the saved-state lookups of the view tree find.
 */
public interface StateRegistryOwner {
}
