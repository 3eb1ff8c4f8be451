// Stand-in for Minecraft (net.minecraft.network.codec.ByteBufCodecs): boolean, varint and UTF-8 string codecs on a netty ByteBuf.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Boolean> BOOL = of(ByteBuf::writeBoolean, ByteBuf::readBoolean);

    public static final StreamCodec<ByteBuf, Integer> VAR_INT = of((b, v) -> {
        int n = v;
        while ((n & ~0x7F) != 0) {
            b.writeByte(n & 0x7F | 0x80);
            n >>>= 7;
        }
        b.writeByte(n);
    }, b -> {
        int n = 0;
        for (int shift = 0; ; shift += 7) {
            byte x = b.readByte();
            n |= (x & 0x7F) << shift;
            if ((x & 0x80) == 0) return n;
            if (shift >= 28) throw new IllegalStateException("VarInt too big");
        }
    });

    /**
     * This codec has no length limit, while Minecraft's STRING_UTF8 rejects strings longer than
     * 32767 characters.
     */
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = of((b, s) -> {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        VAR_INT.encode(b, bytes.length);
        b.writeBytes(bytes);
    }, b -> b.readCharSequence(VAR_INT.decode(b), StandardCharsets.UTF_8).toString());

    static <B, V> StreamCodec<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new StreamCodec<>() {
            public V decode(B buf) {
                return decoder.apply(buf);
            }

            public void encode(B buf, V value) {
                encoder.accept(buf, value);
            }
        };
    }
}
