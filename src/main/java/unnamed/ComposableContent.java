/*
 * Carries the factory that ContentView calls with its Context to build its one child view.
 */
package unnamed;

/**
 * Content for a ContentView: the factory makes its view from a Context.
 */
public final class ComposableContent {
    final UnaryFunction factory;

    public ComposableContent(UnaryFunction factory) {
        this.factory = factory;
    }
}
