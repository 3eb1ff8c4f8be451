// Stand-in for FTB Quests (dev.ftb.mods.ftbquests.quest.Chapter): a chapter's id, file name and always_invisible flag.
package dev.ftb.mods.ftbquests.quest;

public class Chapter {
    private final long id;
    private final String filename;
    private boolean alwaysInvisible;

    Chapter(long id, String filename, boolean alwaysInvisible) {
        this.id = id;
        this.filename = filename;
        this.alwaysInvisible = alwaysInvisible;
    }
    public long getId() { return id; }
    public String getFilename() { return filename; }
    public boolean isAlwaysInvisible() { return alwaysInvisible; }
    public void setAlwaysInvisible(boolean alwaysInvisible) { this.alwaysInvisible = alwaysInvisible; }
}
