package com.mg98.seasonquest.util;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Liest und schreibt die JSON-Dateien der Mod (config/, Welt-Ordner).
 */
public final class JsonFiles {

    private JsonFiles() {}

    /** Liefert den Inhalt der Datei oder null, wenn sie fehlt. */
    public static JsonObject read(Path file) throws IOException {
        if (!Files.exists(file)) return null;
        try (Reader r = Files.newBufferedReader(file)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    public static void write(Path file, JsonObject root) throws IOException {
        if (file.getParent() != null) Files.createDirectories(file.getParent());
        try (Writer w = Files.newBufferedWriter(file)) {
            new GsonBuilder().setPrettyPrinting().create().toJson(root, w);
        }
    }
}
