/*
 * Builds short season start and end texts and sends them to WebhookRegistry under one fixed source
 * name; the end text adds a second sentence only when another season follows.
 */
package com.mg98.seasonquest.webhook;

import com.mg98.webhook.registry.WebhookRegistry;

/**
 * Meldungen zu Season-Start und -Ende über die Webhook-Quelle "season-quest".
 */
public class SeasonWebhook {

    private static final String SOURCE = "season-quest";

    public static void sendSeasonStart(int season) {
        WebhookRegistry.send(SOURCE, "Season " + season + " hat begonnen!");
    }

    public static void sendSeasonEnded(int season, boolean nextFollows) {
        WebhookRegistry.send(SOURCE, "Season " + season + " ist beendet."
            + (nextFollows ? " Die nächste Season startet jetzt." : ""));
    }
}
