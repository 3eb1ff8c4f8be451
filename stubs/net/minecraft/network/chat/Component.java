// Stand-in for Minecraft (net.minecraft.network.chat.Component): plain or translatable text.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) { return new MutableComponent(text, null, null); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }
    String getString();
}
