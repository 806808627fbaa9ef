/*
 * Abstract base that only forwards its int argument to the superclass constructor.
 */
package actions;

public abstract class BaseActionHandler extends T4.d_2 {
    public BaseActionHandler(int i) {
        super(i);
    }
}
