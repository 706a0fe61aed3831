// Stand-in for Minecraft's FriendlyByteBuf (the game is not available here): a byte buffer that
// is written, then read from the start.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.IntFunction;
import net.minecraft.core.BlockPos;

public class FriendlyByteBuf {
    private ByteBuffer data = ByteBuffer.allocate(256);
    private int readIndex;

    private ByteBuffer room(int bytes) {
        if (data.remaining() < bytes) {
            ByteBuffer bigger = ByteBuffer.allocate((data.capacity() + bytes) * 2);
            data.flip();
            bigger.put(data);
            data = bigger;
        }
        return data;
    }

    public FriendlyByteBuf writeInt(int v) { room(4).putInt(v); return this; }
    public FriendlyByteBuf writeFloat(float v) { room(4).putFloat(v); return this; }
    public FriendlyByteBuf writeDouble(double v) { room(8).putDouble(v); return this; }
    public FriendlyByteBuf writeBoolean(boolean v) { room(1).put((byte) (v ? 1 : 0)); return this; }

    public FriendlyByteBuf writeUtf(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        // A four-byte length here; the game writes a VarInt and rejects strings over its maximum
        // length.
        writeInt(bytes.length);
        room(bytes.length).put(bytes);
        return this;
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        // Written as three ints here; the game packs a position into one long.
        return writeInt(pos.getX()).writeInt(pos.getY()).writeInt(pos.getZ());
    }

    public <T> void writeCollection(Collection<T> values, BiConsumer<? super FriendlyByteBuf, T> writer) {
        writeInt(values.size());
        values.forEach(v -> writer.accept(this, v));
    }

    public int readInt() { int v = data.getInt(readIndex); readIndex += 4; return v; }
    public float readFloat() { float v = data.getFloat(readIndex); readIndex += 4; return v; }
    public double readDouble() { double v = data.getDouble(readIndex); readIndex += 8; return v; }
    public boolean readBoolean() { return data.get(readIndex++) != 0; }

    public String readUtf() {
        int length = readInt();
        String s = new String(data.array(), readIndex, length, StandardCharsets.UTF_8);
        readIndex += length;
        return s;
    }

    public BlockPos readBlockPos() { return new BlockPos(readInt(), readInt(), readInt()); }

    public <T, C extends Collection<T>> C readCollection(IntFunction<C> factory, Function<? super FriendlyByteBuf, T> reader) {
        int size = readInt();
        C values = factory.apply(size);
        for (int i = 0; i < size; i++) {
            values.add(reader.apply(this));
        }
        return values;
    }
}
