package app.session;

/**
 * Holds a {@link SessionStore} together with its {@link IceStateSwitchMap}.
 */
public final class SessionHolder {
    /**
     * Stores both references as given; neither is checked for null.
     */
    public SessionHolder(SessionStore service, IceStateSwitchMap config) {
        this.service = service;
        this.config = config;
    }
    public final SessionStore service;
    public final IceStateSwitchMap config;
}
