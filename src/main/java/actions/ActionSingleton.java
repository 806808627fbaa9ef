/*
 * Holds two shared instances, each created once with argument 3 and identical except by identity.
 */
package actions;

public final class ActionSingleton extends T4.d_2 {
    public static final ActionSingleton openScanner;
    public static final ActionSingleton openCamera;

    static {
        openScanner = new ActionSingleton(3);
        openCamera = new ActionSingleton(3);
    }

    public ActionSingleton(int i) {
        super(i);
    }
}
