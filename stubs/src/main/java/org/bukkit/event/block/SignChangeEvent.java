// Stand-in for Bukkit's SignChangeEvent: the four lines of a sign.
package org.bukkit.event.block;

public class SignChangeEvent {
    private final String[] lines;

    public SignChangeEvent(String[] lines) {
        this.lines = lines;
    }

    public String getLine(int index) {
        return lines[index];
    }

    public void setLine(int index, String line) {
        lines[index] = line;
    }
}
