/*
 * Abstract base that only forwards its int argument to the superclass constructor.
 */
package actions;

public abstract class BaseSingletonAction extends T4.d_2 {
    public BaseSingletonAction(int i) {
        super(i);
    }
}
