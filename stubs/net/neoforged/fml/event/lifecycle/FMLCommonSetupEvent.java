// Stand-in for NeoForge FML (net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent): setup event the host posts on the mod bus.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
}
