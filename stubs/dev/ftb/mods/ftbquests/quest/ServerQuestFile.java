// Stand-in for FTB Quests (dev.ftb.mods.ftbquests.quest.ServerQuestFile): chapters read from *.snbt; saveNow writes always_invisible back.
package dev.ftb.mods.ftbquests.quest;

import java.io.*;
import java.nio.file.*;
import java.util.regex.*;
import java.util.stream.Stream;

public class ServerQuestFile extends BaseQuestFile {
    public static ServerQuestFile INSTANCE;
    private static final Pattern ID = Pattern.compile("^[ \\t]*id:[ \\t]*\"([0-9A-Fa-f]+)\"", Pattern.MULTILINE);
    private static final Pattern INVISIBLE = Pattern.compile("^([ \\t]*always_invisible:[ \\t]*)(true|false)", Pattern.MULTILINE);
    private final Path dir;

    private ServerQuestFile(Path dir) { this.dir = dir; }

    public static void load(Path chaptersDir) {
        ServerQuestFile file = new ServerQuestFile(chaptersDir);
        try (Stream<Path> paths = Files.list(chaptersDir)) {
            for (Path p : paths.filter(p -> p.toString().endsWith(".snbt")).sorted().toList()) {
                String text = Files.readString(p), name = p.getFileName().toString();
                Matcher id = ID.matcher(text), inv = INVISIBLE.matcher(text);
                if (id.find()) file.chapters.add(new Chapter(Long.parseUnsignedLong(id.group(1), 16),
                        name.substring(0, name.length() - 5), inv.find() && inv.group(2).equals("true")));
            }
        } catch (IOException e) { throw new UncheckedIOException(e); }
        INSTANCE = file;
    }

    /**
     * An empty body: unlike FTB Quests, marking dirty never leads to a later save here.
     */
    public void markDirty() {} // saved to disk by saveNow()

    /**
     * Rewrites only each chapter file's always_invisible flag, unlike FTB Quests, which saves the
     * full chapter data.
     */
    public void saveNow() {
        for (Chapter c : chapters) {
            Path p = dir.resolve(c.getFilename() + ".snbt");
            try {
                String text = Files.readString(p);
                Matcher inv = INVISIBLE.matcher(text);
                Files.writeString(p, inv.find() ? inv.replaceFirst("$1" + c.isAlwaysInvisible())
                        : text.replaceFirst("\\{", "{\n\talways_invisible: " + c.isAlwaysInvisible()));
            } catch (IOException e) { throw new UncheckedIOException(e); }
        }
        System.out.println("[FTB Quests] saved " + chapters.size() + " chapters");
    }
}
