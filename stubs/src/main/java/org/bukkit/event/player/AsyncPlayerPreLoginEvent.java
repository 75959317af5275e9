// Stand-in for Bukkit's AsyncPlayerPreLoginEvent.
package org.bukkit.event.player;

public class AsyncPlayerPreLoginEvent {
    public enum Result {
        /**
         * Bukkit's KICK_FULL, KICK_BANNED and KICK_WHITELIST are absent here.
         */
        ALLOWED, KICK_OTHER
    }

    private final String name;
    private Result loginResult = Result.ALLOWED;
    private String kickMessage = "";

    public AsyncPlayerPreLoginEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void disallow(Result result, String message) {
        loginResult = result;
        kickMessage = message;
    }

    public Result getLoginResult() {
        return loginResult;
    }

    public String getKickMessage() {
        return kickMessage;
    }
}
