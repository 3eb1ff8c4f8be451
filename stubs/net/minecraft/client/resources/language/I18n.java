// Stand-in for Minecraft (net.minecraft.client.resources.language.I18n): client-side translation via Component.
package net.minecraft.client.resources.language;

import net.minecraft.network.chat.Component;

public final class I18n {
    public static String get(String key, Object... args) { return Component.translatable(key, args).getString(); }
}
