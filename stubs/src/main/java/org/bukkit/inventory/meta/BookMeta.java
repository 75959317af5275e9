// Stand-in for Bukkit's BookMeta: a book's title and pages, numbered from 1.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

public class BookMeta extends ItemMeta {
    private String title;
    private List<String> pages;

    public BookMeta(String title, List<String> pages) {
        this.title = title;
        this.pages = new ArrayList<>(pages);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // Sets any title, unlike Bukkit, whose setTitle returns false for one that is too long.
        this.title = title;
    }

    public List<String> getPages() {
        return new ArrayList<>(pages);
    }

    public void setPage(int page, String data) {
        pages.set(page - 1, data);
    }

    @Override
    public BookMeta clone() {
        BookMeta copy = (BookMeta) super.clone();
        copy.pages = new ArrayList<>(pages);
        return copy;
    }
}
