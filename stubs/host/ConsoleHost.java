// Stand-in for the Minecraft server console and NeoForge loader: loads the mod, runs the stand-in server and plays players from stdin lines.
package host;

import com.mg98.seasonquest.SeasonQuestMod;
import dev.ftb.mods.ftbquests.events.CustomRewardEvent;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public class ConsoleHost {
    private static final Map<String, String> USAGE = Map.ofEntries(
            Map.entry("join", "join <name> [op]"), Map.entry("leave", "leave <name>"), Map.entry("tick", "tick [n]"),
            Map.entry("cmd", "cmd <name|console> <command...>"), Map.entry("reward", "reward <name> <tag[,tag...]>"),
            Map.entry("quests", "quests <name>"), Map.entry("screen", "screen <name>"),
            Map.entry("press", "press <name> <label or tooltip>"), Map.entry("type", "type <name> <field> = <text>"),
            Map.entry("scroll", "scroll <name> <amount>"), Map.entry("close", "close <name>"));
    private static final String VERBS = "join | leave | tick | cmd | reward | quests | screen | press | type | scroll | close | stop";
    private static boolean modLoaded;

    public MinecraftServer server;

    public ConsoleHost() {
        if (modLoaded) return;
        modLoaded = true;
        // the real bus logs through log4j-api; without log4j-core it would warn on stderr
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        IEventBus modBus = BusBuilder.builder().build();
        new SeasonQuestMod(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLCommonSetupEvent());
    }

    public static void main(String[] args) throws IOException {
        ConsoleHost host = new ConsoleHost();
        host.startServer();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reading ends at a line that is exactly stop, or at end of input; in a Minecraft server
        // console, stop is an ordinary command.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) host.handle(line);
        host.stopServer();
    }

    public void startServer() {
        ServerQuestFile.load(Path.of("config/ftbquests/quests/chapters"));
        server = new MinecraftServer(Path.of("world"));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
    }

    public void stopServer() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.getPlayerList().saveAll();
    }

    public void handle(String line) {
        String[] w = line.trim().split("\\s+", 3);
        if (w[0].isEmpty()) return;
        System.out.println("> " + line.trim());
        try {
            if (!run(w)) System.out.println("usage: " + USAGE.getOrDefault(w[0], VERBS));
        } catch (Exception e) {
            System.out.println("error: " + (e.getMessage() != null ? e.getMessage() : e));
        }
    }

    private boolean run(String[] w) throws Exception {
        String verb = w[0];
        if (verb.equals("tick")) {
            if (w.length > 2 || w.length == 2 && !w[1].matches("\\d{1,7}")) return false;
            // Ticks run only on request, back to back with no pause, while a Minecraft server
            // ticks by itself about twenty times per second. Code that compares with the wall
            // clock, such as the rotation timer, sees almost no time pass between these ticks.
            for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) server.tickServer();
            return true;
        }
        if (!USAGE.containsKey(verb) || w.length < 2) return false;
        String rest = w.length > 2 ? w[2] : "";
        if (verb.equals("join")) {
            if (!rest.isEmpty() && !rest.equals("op")) return false;
            if (server.getPlayerList().getPlayerByName(w[1]) != null) throw new IllegalStateException(w[1] + " is already online");
            // Operator status comes only from the op word, as permission level 4 or 0, instead of
            // from the server's operator list.
            ServerPlayer p = new ServerPlayer(server, w[1], rest.equals("op") ? 4 : 0);
            server.getPlayerList().placeNewPlayer(p);
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
            return true;
        }
        if (verb.equals("cmd")) {
            if (rest.isEmpty()) return false;
            server.getCommands().performPrefixedCommand(w[1].equals("console")
                    ? server.createCommandSourceStack() : player(w[1]).createCommandSourceStack(), rest);
            return true;
        }
        ServerPlayer p = player(w[1]);
        Minecraft mc = Minecraft.forPlayer(p);
        Minecraft.setCurrent(mc);
        Screen screen = mc.screen;
        switch (verb) {
            case "leave" -> {
                mc.setScreen(null);
                server.getPlayerList().remove(p);
            }
            case "reward" -> {
                if (rest.isEmpty()) return false;
                CustomRewardEvent.EVENT.invoker().apply(
                        new CustomRewardEvent(p, new LinkedHashSet<>(Arrays.asList(rest.split(",")))));
            }
            case "quests" -> {
                boolean any = false;
                if (ServerQuestFile.INSTANCE != null) {
                    for (Chapter c : ServerQuestFile.INSTANCE.getAllChapters()) {
                        if (c.isAlwaysInvisible()) continue;
                        System.out.printf("%016X %s%n", c.getId(), c.getFilename());
                        any = true;
                    }
                }
                if (!any) System.out.println("(no chapters visible)");
            }
            case "screen" -> printScreen(screen);
            case "press" -> {
                AbstractWidget b = find(screen, rest, false);
                // A press is a single left click at the widget's center; a real client would also
                // send a mouse release afterwards.
                screen.mouseClicked(b.getX() + b.getWidth() / 2.0, b.getY() + b.getHeight() / 2.0, 0);
                printScreen(mc.screen);
            }
            case "type" -> {
                int eq = rest.indexOf('=');
                if (eq < 0) return false;
                EditBox box = (EditBox) find(screen, rest.substring(0, eq).trim(), true);
                for (AbstractWidget c : screen.children()) c.setFocused(c == box);
                box.setValue("");
                box.insertText(rest.substring(eq + 1).trim());
            }
            case "scroll" -> {
                if (!rest.matches("-?\\d+(\\.\\d+)?")) return false;
                if (screen == null) throw new IllegalStateException("no screen");
                screen.mouseScrolled(screen.width / 2.0, screen.height / 2.0, 0, Double.parseDouble(rest));
                printScreen(mc.screen);
            }
            case "close" -> {
                if (screen == null) throw new IllegalStateException("no screen");
                screen.onClose();
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    private ServerPlayer player(String name) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        if (p == null) throw new IllegalArgumentException("no player online named " + name);
        return p;
    }

    private static String label(AbstractWidget w) {
        String s = w instanceof EditBox e && e.getHint() != null ? e.getHint().getString() : w.getMessage().getString();
        return s.isEmpty() && w.getTooltip() != null ? w.getTooltip().getMessage().getString() : s;
    }

    private static AbstractWidget find(Screen screen, String text, boolean field) {
        if (screen == null) throw new IllegalStateException("no screen");
        for (AbstractWidget w : screen.children()) {
            if (field ? !(w instanceof EditBox) : !(w instanceof Button)) continue;
            boolean tip = w.getTooltip() != null && w.getTooltip().getMessage().getString().equalsIgnoreCase(text);
            if (label(w).equalsIgnoreCase(text) || w.getMessage().getString().equalsIgnoreCase(text) || tip) return w;
        }
        throw new IllegalArgumentException("no " + (field ? "field" : "button") + " '" + text + "' on the screen");
    }

    private static void printScreen(Screen screen) {
        if (screen == null) {
            System.out.println("(no screen)");
            return;
        }
        GuiGraphics g = new GuiGraphics();
        screen.render(g, 0, 0, 0);
        g.texts().forEach(System.out::println);
        for (AbstractWidget w : screen.children()) {
            if (w instanceof Button) System.out.println("[button] " + label(w));
            if (w instanceof EditBox e) System.out.println("[field] " + label(e) + ": " + e.getValue());
        }
    }
}
