// Stand-in for Minecraft (net.minecraft.resources.ResourceLocation): a "namespace:path" id.
package net.minecraft.resources;

public final class ResourceLocation {
    private final String id;

    private ResourceLocation(String id) { this.id = id; }

    /**
     * There is no character check here, while Minecraft throws on an invalid namespace or path.
     */
    public static ResourceLocation parse(String id) { return new ResourceLocation(id.contains(":") ? id : "minecraft:" + id); }
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) { return new ResourceLocation(namespace + ":" + path); }
    @Override public boolean equals(Object o) { return o instanceof ResourceLocation r && r.id.equals(id); }
    @Override public int hashCode() { return id.hashCode(); }
    @Override public String toString() { return id; }
}
