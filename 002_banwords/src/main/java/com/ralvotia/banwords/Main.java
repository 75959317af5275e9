/*
 * Filters banned words from chat, commands, signs, item display names, books and, optionally,
 * usernames, using the BannedWords list in the plugin's config. Each text handler lowercases the
 * text and checks it against each banned entry. On a match it rewrites the text with the entry
 * masked by HideWordSymbol, adds one to the WordsBlocked count in the config and saves it. All
 * handlers are synchronized on the plugin, so their read-increment-save of that shared count runs
 * one at a time, and a bStats line chart reports the count.
 */
package com.ralvotia.banwords;

import java.util.List;
import java.util.concurrent.Callable;

import org.bstats.bukkit.Metrics;
import org.bstats.charts.SingleLineChart;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	@Override
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
		int pluginId = 8420;
        Metrics metrics = new Metrics(this, pluginId);
        // The chart's callback reads WordsBlocked from the live config each time bStats samples
        // it, so it reports the count the handlers keep saving.
        metrics.addCustomChart(new SingleLineChart("words_blocked", new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return getConfig().getInt("WordsBlocked");
            }
        }));
		// Writes the bundled config.yml to the data folder only when no file exists there, so an
		// edited config is kept.
		saveDefaultConfig();
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Only banwordreload is handled here; returning false for any other command lets Bukkit
		// reply with that command's usage text.
		if (command.getName().equalsIgnoreCase("banwordreload")) {
			// Rereads config.yml from disk, and the next line recreates the file from the bundled
			// default if it was deleted.
			reloadConfig();
			saveDefaultConfig();
			sender.sendMessage("BanWords Plugin Reloaded");
			return true;
		}
		return false;
	}
	
	@EventHandler
	public synchronized void onPlayerChat(AsyncPlayerChatEvent event) {
		// The list is read from the config on every message, so a reload takes effect at once.
		List<String> wordblacklist = getConfig().getStringList("BannedWords");
		for (String blacklistedItem : wordblacklist) {
		    // Both the message and the entry are lowercased, so matching ignores case; & codes are
		    // turned into colors and then stripped before the test, so a code placed inside a word
		    // does not hide it.
		    if (ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', event.getMessage().toLowerCase())).contains(blacklistedItem.toLowerCase())) {
		    	// Counts one block per banned entry found in a message, not one per occurrence.
		    	int blockedcount = getConfig().getInt("WordsBlocked");
		    	blockedcount = blockedcount + 1;
		    	getConfig().set("WordsBlocked", blockedcount);
		    	saveConfig();
		    	// For the entry "darn" with symbol "*", the mask starts as "d", or as "*" when
		    	// HideFirstLetter is true, and the loop below adds length minus one symbols,
		    	// giving "d***" or "****"; a one-letter entry gets no added symbols.
		    	String hiddenword = blacklistedItem.toLowerCase().substring(0, 1);
		    	if (getConfig().getBoolean("HideFirstLetter") == true) {
		    		hiddenword = getConfig().getString("HideWordSymbol");
		    	}
		    	for (int n = blacklistedItem.length() - 1; n > 0 ; n--) {
	    			hiddenword += getConfig().getString("HideWordSymbol");
	    		}
		    	// The replacement is made on the lowercased, color-stripped text, so the message
		    	// sent out is in lower case with its colors removed.
		    	String oldmessage = ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', event.getMessage().toLowerCase()));
		    	// The message is set inside the loop, so later entries are tested against the
		    	// already masked text.
		    	event.setMessage(oldmessage.replace(blacklistedItem.toLowerCase(), hiddenword));
		    }
		}
	}

	@EventHandler
	public synchronized void onPlayerCommand(PlayerCommandPreprocessEvent event) {
		List<String> wordblacklist = getConfig().getStringList("BannedWords");
		for (String blacklistedItem : wordblacklist) {
		    // Same masking as chat, applied to the whole command line, including the slash and the
		    // arguments.
		    if (ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', event.getMessage().toLowerCase())).contains(blacklistedItem.toLowerCase())) {
		    	int blockedcount = getConfig().getInt("WordsBlocked");
		    	blockedcount = blockedcount + 1;
		    	getConfig().set("WordsBlocked", blockedcount);
		    	saveConfig();
		    	String hiddenword = blacklistedItem.toLowerCase().substring(0, 1);
		    	if (getConfig().getBoolean("HideFirstLetter") == true) {
		    		hiddenword = getConfig().getString("HideWordSymbol");
		    	}
		    	for (int n = blacklistedItem.length() - 1; n > 0 ; n--) {
	    			hiddenword += getConfig().getString("HideWordSymbol");
	    		}
		    	String oldmessage = ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', event.getMessage().toLowerCase()));
		    	event.setMessage(oldmessage.replace(blacklistedItem.toLowerCase(), hiddenword));
		    }
		}
	}

	@EventHandler
	public synchronized void onChange(SignChangeEvent event) {
		List<String> wordblacklist = getConfig().getStringList("BannedWords");
		for (String blacklistedItem : wordblacklist) {
			// A sign has four lines, indexes 0 to 3; each line is tested and rewritten on its own,
			// so one entry can add up to four to the count.
			for (int i = 0; i < 4; i++ ) {
			    if (ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', event.getLine(i).toLowerCase())).contains(blacklistedItem.toLowerCase())) {
			    	int blockedcount = getConfig().getInt("WordsBlocked");
			    	blockedcount = blockedcount + 1;
			    	getConfig().set("WordsBlocked", blockedcount);
			    	saveConfig();
			    	String hiddenword = blacklistedItem.toLowerCase().substring(0, 1);
			    	if (getConfig().getBoolean("HideFirstLetter") == true) {
			    		hiddenword = getConfig().getString("HideWordSymbol");
			    	}
			    	for (int n = blacklistedItem.length() - 1; n > 0 ; n--) {
		    			hiddenword += getConfig().getString("HideWordSymbol");
		    		}
			    	String oldmessage = ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', event.getLine(i).toLowerCase()));
			    	event.setLine(i, oldmessage.replace(blacklistedItem.toLowerCase(), hiddenword));
			    }
			}
		}
	}

	
	@EventHandler
	public synchronized void onPlayerAnvil(InventoryClickEvent event) {
		List<String> wordblacklist = getConfig().getStringList("BannedWords");
		for (String blacklistedItem : wordblacklist) {
			// The null and missing-name checks sit inside the loop, so an item without a custom
			// name ends the handler at the first entry, and with an empty list nothing is checked.
			if (event.getCurrentItem() == null) {
				return;
			}
			else if (event.getCurrentItem().getItemMeta() == null) {
				return;
			}
			else if (!event.getCurrentItem().getItemMeta().hasDisplayName()) {
				return;
			}
			else if (event.getCurrentItem().getItemMeta().getDisplayName().toLowerCase().contains(blacklistedItem.toLowerCase())) {
				int blockedcount = getConfig().getInt("WordsBlocked");
		    	blockedcount = blockedcount + 1;
		    	getConfig().set("WordsBlocked", blockedcount);
		    	saveConfig();
		    	String hiddenword = blacklistedItem.toLowerCase().substring(0, 1);
		    	if (getConfig().getBoolean("HideFirstLetter") == true) {
		    		hiddenword = getConfig().getString("HideWordSymbol");
		    	}
		    	for (int n = blacklistedItem.length() - 1; n > 0 ; n--) {
	    			hiddenword += getConfig().getString("HideWordSymbol");
	    		}
		    	String oldmessage = event.getCurrentItem().getItemMeta().getDisplayName().toLowerCase();
		    	ItemMeta meta = event.getCurrentItem().getItemMeta();
		    	meta.setDisplayName(oldmessage.replace(blacklistedItem.toLowerCase(), hiddenword));
		    	// The edited meta must be set back on the item, because changes to the meta object
		    	// returned by getItemMeta do not reach the item on their own.
		    	event.getCurrentItem().setItemMeta(meta);
			}
		}
	}
	
	@EventHandler
	public synchronized void onBookEdit(PlayerEditBookEvent event) {
		List<String> wordblacklist = getConfig().getStringList("BannedWords");
		for (String blacklistedItem : wordblacklist) {
		    // Each entry reads the pages again from the event, after any earlier entry's masking
		    // has been set back on it.
		    List<String> pagesofbook = event.getNewBookMeta().getPages();
		    for (int page = 0; page < pagesofbook.size(); page++) {
			    String pageofbook = pagesofbook.get(page);
			    if(pageofbook.toLowerCase().contains(blacklistedItem.toLowerCase())) {
			    	int blockedcount = getConfig().getInt("WordsBlocked");
			    	blockedcount = blockedcount + 1;
			    	getConfig().set("WordsBlocked", blockedcount);
			    	saveConfig();
			    	String hiddenword = blacklistedItem.toLowerCase().substring(0, 1);
			    	if (getConfig().getBoolean("HideFirstLetter") == true) {
			    		hiddenword = getConfig().getString("HideWordSymbol");
			    	}
			    	for (int n = blacklistedItem.length() - 1; n > 0 ; n--) {
			    			hiddenword += getConfig().getString("HideWordSymbol");
			    		}
			    	String oldmessage = pageofbook.toLowerCase();
			    	BookMeta meta = event.getNewBookMeta();
			    	// setPage numbers pages from 1, while the list counts from 0.
			    	meta.setPage(page + 1, oldmessage.replace(blacklistedItem.toLowerCase(), hiddenword));
			    	// Storing the meta back on the event makes the masked page the one the book
			    	// keeps.
			    	event.setNewBookMeta(meta);
			    }
		    }
		}
		for (String blacklistedItem : wordblacklist) {
			// The title is checked only when the edit signs the book.
			if (event.isSigning() == true) {
			    if(event.getNewBookMeta().getTitle().toLowerCase().contains(blacklistedItem.toLowerCase())) {
			    	int blockedcount = getConfig().getInt("WordsBlocked");
			    	blockedcount = blockedcount + 1;
			    	getConfig().set("WordsBlocked", blockedcount);
			    	saveConfig();
			    	String hiddenword = blacklistedItem.toLowerCase().substring(0, 1);
			    	if (getConfig().getBoolean("HideFirstLetter") == true) {
			    		hiddenword = getConfig().getString("HideWordSymbol");
			    	}
			    	for (int n = blacklistedItem.length() - 1; n > 0 ; n--) {
			    			hiddenword += getConfig().getString("HideWordSymbol");
			    		}
			    	String oldmessage = event.getNewBookMeta().getTitle().toLowerCase();
			    	BookMeta meta = event.getNewBookMeta();
			    	meta.setTitle(oldmessage.replace(blacklistedItem.toLowerCase(), hiddenword));
			    	event.setNewBookMeta(meta);
			    }
			}
		}
    }
	
	@EventHandler
	public synchronized void onPlayerJoin(AsyncPlayerPreLoginEvent event) {
		String player = event.getName();
		// Username blocking is off unless BlockUsernamesWithWord is true; a missing key reads as
		// false.
		if (getConfig().getBoolean("BlockUsernamesWithWord") != true) {
			return;
		}
		List<String> wordblacklist = getConfig().getStringList("BannedWords");
		for (String blacklistedItem : wordblacklist) {
		    // Names are matched with their case kept, unlike in the other handlers, so an entry
		    // only blocks names that use the same letter case.
		    if (player.contains(blacklistedItem)) {
		    	// KICK_OTHER refuses the login with this message; the loop goes on, so a name
		    	// holding several entries adds one to the count for each of them.
		    	event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, "Your Username contains a blocked Word");
		    	System.out.print("Kicked " + player + " because they have a blocked word in their username.");
		    	int blockedcount = getConfig().getInt("WordsBlocked");
		    	blockedcount = blockedcount + 1;
		    	getConfig().set("WordsBlocked", blockedcount);
		    	saveConfig();
		    }
		}
	}

}
