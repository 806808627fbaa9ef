/*
 * Stateless singleton factory that ignores the extras and builds the view model from the model
 * class passed through a.a_2.s.
 */
package lifecycle;

import androidx.lifecycle.Y;
import androidx.lifecycle.a0_2;

import reflect.ModelClass;

import support.ComposeStateHelper;

public final class ViewModelFactory implements a0_2 {
   public static final ViewModelFactory INSTANCE = new ViewModelFactory();

   @Override
   public final Y create(ModelClass modelClass, F0.c_2 extras) {
      return ComposeStateHelper.instantiate(a.a_2.s(modelClass));
   }
}
