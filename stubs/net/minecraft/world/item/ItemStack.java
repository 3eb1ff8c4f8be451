// Stand-in for Minecraft (net.minecraft.world.item.ItemStack): an item with a count.
package net.minecraft.world.item;

/**
 * Carries only an item and a count, with no components or tags as the real stack has.
 */
public class ItemStack {
    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }
    public Item getItem() { return item; }
    public int getCount() { return count; }
    public boolean isEmpty() { return count <= 0; }
    public void shrink(int amount) { count -= amount; }
}
