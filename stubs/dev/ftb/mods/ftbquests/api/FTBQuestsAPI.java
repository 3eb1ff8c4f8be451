// Stand-in for FTB Quests (dev.ftb.mods.ftbquests.api.FTBQuestsAPI): gives the loaded quest file (the same one for both sides).
package dev.ftb.mods.ftbquests.api;

import dev.ftb.mods.ftbquests.quest.*;

public final class FTBQuestsAPI {
    public static API api() { return isClient -> ServerQuestFile.INSTANCE; }

    public interface API { BaseQuestFile getQuestFile(boolean isClient); }
}
