/*
 * Creates four shared action instances once, when the class loads. Each passes the same argument,
 * 3, unchanged to the base class.
 */
package actions;

public final class ActionFlag extends BaseActionHandler {
    public static final ActionFlag openScanner;
    public static final ActionFlag openCamera;
    public static final ActionFlag openGallery;
    public static final ActionFlag openHistory;

    static {
        openScanner = new ActionFlag(3);
        openCamera = new ActionFlag(3);
        openGallery = new ActionFlag(3);
        openHistory = new ActionFlag(3);
    }

    public ActionFlag(int i) {
        super(i);
    }
}
