/*
 * Stateless singleton used as a CreationKey through INSTANCE.
 */
package lifecycle;

import app.extras.CreationKey;

public final class ExtrasKey implements CreationKey {
   public static final ExtrasKey INSTANCE = new ExtrasKey();
}
