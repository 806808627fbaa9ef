package app.ui.compose;

/**
 * Runs the action only on a condition: kind 0 runs it when flag is false, and any other kind runs
 * it when flag is true.
 */
public final class ConditionalAction implements i4.a_2 {
    public final int kind;
    public final boolean flag;
    public final i4.a_2 action;

    public ConditionalAction(boolean flag, i4.a_2 action, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                if (!flag) {
                    action.invoke();
                }
                return V3.z_2.a;
            default:
                if (flag) {
                    action.invoke();
                }
                return V3.z_2.a;
        }
    }
}
