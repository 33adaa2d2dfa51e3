// Stand-in for Minecraft's PacketCodec (intermediary class_9139): writes a value into a buffer and reads it back.
package net.minecraft;

import java.util.function.BiConsumer;
import java.util.function.Function;

/** Encodes values of type V into buffers of type B, and decodes them again. */
public interface class_9139<B, V> {

    V decode(B buf);

    void encode(B buf, V value);

    /** A codec from an encoder that takes the value first and a decoder. */
    static <B, V> class_9139<B, V> method_56438(BiConsumer<V, B> encoder, Function<B, V> decoder) {
        return new class_9139<>() {
            @Override
            public V decode(B buf) {
                return decoder.apply(buf);
            }

            @Override
            public void encode(B buf, V value) {
                encoder.accept(value, buf);
            }
        };
    }
}
