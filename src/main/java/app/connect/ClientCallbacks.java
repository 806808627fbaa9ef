/*
 * Extends ClickLambda with one execute operation that takes no arguments and returns nothing.
 */
package app.connect;

public interface ClientCallbacks extends api.ClickLambda {
    void execute();
}
