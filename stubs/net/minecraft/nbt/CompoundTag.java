// Stand-in for Minecraft (net.minecraft.nbt.CompoundTag): named int values.
package net.minecraft.nbt;

import java.util.*;

/**
 * Holds only ints, while Minecraft's tag stores any NBT type.
 */
public class CompoundTag {
    private final Map<String, Integer> values = new LinkedHashMap<>();

    public boolean contains(String key) { return values.containsKey(key); }
    public void putInt(String key, int value) { values.put(key, value); }
    public int getInt(String key) { return values.getOrDefault(key, 0); }
    public Set<String> getAllKeys() { return values.keySet(); }
}
