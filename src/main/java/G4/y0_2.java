/*
 * Serializes V3.t_2 values as one long under a descriptor named "kotlin.ULong", built once in the
 * static block from O_2.a and shared through the singleton a. Decoding opens the inline descriptor
 * and wraps the long read next, while encoding unwraps field a and writes it through encoder.l for
 * the same descriptor.
 */
package G4;

import app.gms.ProtocolDecoder;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public final class y0_2 implements KSerializer {
   public static final y0_2 a = new y0_2();
   public static final F_2 b;

   @Override
   public Object deserialize(Decoder decoder) {
      ProtocolDecoder input = (ProtocolDecoder)decoder;
      input.openInline(getDescriptor());
      long l = input.readLong();
      return new V3.t_2(l);
   }

   @Override
   public SerialDescriptor getDescriptor() {
      return b;
   }

   @Override
   public void serialize(Encoder encoder, Object p1) {
      long a = ((V3.t_2)p1).a;
      encoder.l(getDescriptor()).n(a);
   }

   static {
      O_2 longDescriptor = O_2.a;
      b = a0_2.a("kotlin.ULong", longDescriptor);
   }

   public y0_2() {
   }
}
