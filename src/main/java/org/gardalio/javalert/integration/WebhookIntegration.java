package org.gardalio.javalert.integration;

import com.google.gson.JsonObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.gardalio.javalert.Javalert;
import org.gardalio.javalert.config.Config;

/**
 * Posts each beacon trigger as JSON to the webhook URL in Config. The request is sent
 * asynchronously, so the server thread never waits on it, and a failure is only logged.
 */
public class WebhookIntegration {
    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5))
            .build();

    public static void sendAlertTrigger(BlockPos pos, ServerPlayer player, String title, String message, String displayType) {
        String url = Config.getWebhookUrl();
        // An empty URL means webhooks are off.
        if (url == null || url.isBlank()) return;
        try {
            JsonObject body = new JsonObject();
            body.addProperty("player", player.getName().getString());
            body.addProperty("x", pos.getX());
            body.addProperty("y", pos.getY());
            body.addProperty("z", pos.getZ());
            body.addProperty("title", title);
            body.addProperty("message", message);
            body.addProperty("displayType", displayType);

            HttpRequest request = HttpRequest.newBuilder(URI.create(url.trim()))
                    .timeout(Duration.ofSeconds(10))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                    .build();
            CLIENT.sendAsync(request, HttpResponse.BodyHandlers.discarding())
                    .whenComplete((response, error) -> {
                        if (error != null) {
                            Javalert.LOGGER.warn("Webhook POST to {} failed: {}", url, error.toString());
                        } else if (response.statusCode() >= 400) {
                            Javalert.LOGGER.warn("Webhook POST to {} answered {}", url, response.statusCode());
                        }
                    });
        } catch (Exception e) {
            // A malformed URL or an unsupported scheme ends up here.
            Javalert.LOGGER.warn("Webhook POST to {} not sent: {}", url, e.toString());
        }
    }
}
