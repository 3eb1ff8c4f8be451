// Stand-in for the webhook mod (com.mg98.webhook.registry.WebhookRegistry): prints messages of registered sources instead of posting them.
package com.mg98.webhook.registry;

import java.util.*;

public final class WebhookRegistry {
    private static final Set<String> sources = new HashSet<>();

    public static void register(String source) { sources.add(source); }

    public static void send(String source, String message) {
        System.out.println(sources.contains(source) ? "[Webhook " + source + "] " + message : "[Webhook] unknown source: " + source);
    }
}
