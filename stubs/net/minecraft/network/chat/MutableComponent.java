// Stand-in for Minecraft (net.minecraft.network.chat.MutableComponent): text plus siblings, translated via en_us.json; styles are ignored.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static JsonObject lang;
    private final String text, key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }
    public MutableComponent withStyle(ChatFormatting... formats) { return this; }
    public MutableComponent withStyle(Style style) { return this; }
    public MutableComponent withStyle(UnaryOperator<Style> style) { return this; }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(key == null ? text : translate());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    private String translate() {
        String pattern = lang().has(key) ? lang.get(key).getAsString() : key;
        Object[] strings = new Object[args.length];
        for (int i = 0; i < args.length; i++) strings[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        try {
            // This stub formats with String.format on arguments already turned into strings, while
            // Minecraft parses only %s and %n$s itself.
            return String.format(Locale.ROOT, pattern, strings);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    private static JsonObject lang() {
        if (lang != null) return lang;
        try (InputStream in = MutableComponent.class.getResourceAsStream("/assets/seasonquestbymg98/lang/en_us.json")) {
            lang = in == null ? new JsonObject() : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) { throw new UncheckedIOException(e); }
        return lang;
    }
}
