/*
 * Declares nine shared action instances, all built in the static initializer with the same
 * argument, 3, which is passed on to the base class.
 */
package actions;

public final class ActionHandler extends BaseSingletonAction {
    public static final ActionHandler openLogin;
    public static final ActionHandler openRegister;
    public static final ActionHandler openSettings;
    public static final ActionHandler openProfile;
    public static final ActionHandler openHelp;
    public static final ActionHandler openAbout;
    public static final ActionHandler openPrivacy;
    public static final ActionHandler openTerms;
    public static final ActionHandler openContact;

    static {
        // Every constant gets the same argument and the class has no fields of its own, so only
        // object identity tells these nine apart.
        openLogin = new ActionHandler(3);
        openRegister = new ActionHandler(3);
        openSettings = new ActionHandler(3);
        openProfile = new ActionHandler(3);
        openHelp = new ActionHandler(3);
        openAbout = new ActionHandler(3);
        openPrivacy = new ActionHandler(3);
        openTerms = new ActionHandler(3);
        openContact = new ActionHandler(3);
    }

    public ActionHandler(int i) {
        super(i);
    }
}
