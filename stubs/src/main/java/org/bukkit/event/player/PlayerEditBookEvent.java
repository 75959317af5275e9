// Stand-in for Bukkit's PlayerEditBookEvent: the book's meta is handed out and taken in as copies.
package org.bukkit.event.player;

import org.bukkit.inventory.meta.BookMeta;

public class PlayerEditBookEvent {
    private BookMeta newBookMeta;
    private final boolean signing;

    public PlayerEditBookEvent(BookMeta newBookMeta, boolean signing) {
        this.newBookMeta = newBookMeta;
        this.signing = signing;
    }

    public BookMeta getNewBookMeta() {
        return newBookMeta.clone();
    }

    public void setNewBookMeta(BookMeta newBookMeta) {
        this.newBookMeta = newBookMeta.clone();
    }

    public boolean isSigning() {
        return signing;
    }
}
