/*
 * Provides back and home action constants, created when the class loads. Each passes 3 through the
 * abstract base to its superclass.
 */
package actions;

public final class NavigationActionDefault extends BaseActionHandler {
    public static final NavigationActionDefault backAction;
    public static final NavigationActionDefault homeAction;

    static {
        backAction = new NavigationActionDefault(3);
        homeAction = new NavigationActionDefault(3);
    }

    public NavigationActionDefault(int i) {
        super(i);
    }
}
