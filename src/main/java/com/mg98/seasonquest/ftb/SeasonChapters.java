/*
 * Thin view over SeasonRegistry: the chapter list is a new list copied from the registry map's
 * values, and a season's chapter ID is looked up directly.
 */
package com.mg98.seasonquest.ftb;

import java.util.ArrayList;
import java.util.List;

/**
 * Kapitel-IDs der Seasons, beantwortet aus der SeasonRegistry.
 */
public final class SeasonChapters {

    private SeasonChapters() {}

    public static List<String> getAllChapterIds() {
        return new ArrayList<>(SeasonRegistry.getAllEntries().values());
    }

    public static String getChapterIdForWeek(int season) {
        return SeasonRegistry.getChapterId(season);
    }
}
