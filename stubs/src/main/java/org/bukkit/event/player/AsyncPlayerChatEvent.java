// Stand-in for Bukkit's AsyncPlayerChatEvent.
package org.bukkit.event.player;

/**
 * Only the message here; Bukkit's event also carries the player and recipients.
 */
public class AsyncPlayerChatEvent {
    private String message;

    public AsyncPlayerChatEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
