// Stand-in for FTB Quests (dev.ftb.mods.ftbquests.quest.BaseQuestFile): the chapters of the quest book.
package dev.ftb.mods.ftbquests.quest;

import java.util.*;

public class BaseQuestFile {
    final List<Chapter> chapters = new ArrayList<>();

    public Chapter getChapter(long id) {
        for (Chapter c : chapters) if (c.getId() == id) return c;
        return null;
    }
    public List<Chapter> getAllChapters() { return chapters; }
}
