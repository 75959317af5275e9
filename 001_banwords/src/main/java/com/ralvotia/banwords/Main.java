/*
 * Filters banned words out of player chat, commands, sign lines, clicked items' display names,
 * book pages and titles, and rejects logins whose username contains one. Every check reads the
 * "BannedWords" list from the config and matches case-insensitively, except the username check,
 * which is case-sensitive. Each hit masks the text using "HideWordSymbol" and "HideFirstLetter",
 * then increments "WordsBlocked" and saves the config. The bStats chart reports that counter.
 * Chat, commands and signs share filterevent, which masks whole space-separated words, while the
 * item and book handlers mask only the matched substring.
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
        // Registering this object as a listener is what makes the Bukkit server deliver events to
        // the @EventHandler methods below.
        getServer().getPluginManager().registerEvents(this, this);
    
        int pluginId = 8420;
        Metrics metrics = new Metrics(this, pluginId);
        
        // The chart reads the persisted counter each time it is sampled, so it reflects every
        // saveConfig done by the handlers.
        metrics.addCustomChart(new SingleLineChart("words_blocked", new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
            	return getConfig().getInt("WordsBlocked");
            }
        }));
		
    	// Writes the bundled default config only when no config file exists yet, so existing
    	// settings are kept.
    	saveDefaultConfig();
        
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("banwordreload")) {
        	// Re-reads the file so edits made on disk take effect; the following saveDefaultConfig
        	// recreates the file if it was deleted.
        	reloadConfig();
            saveDefaultConfig();
        	sender.sendMessage("BanWords Plugin Reloaded");
        	return true;
        } else {
            // Returning false for any other command lets Bukkit show that command's usage message.
            return false;
        }
    }

	
	@EventHandler
	public void onPlayerChat(final AsyncPlayerChatEvent event) {
		event.setMessage(filterevent(event.getMessage()));
	}

	@EventHandler
	public void onPlayerCommand(final PlayerCommandPreprocessEvent event) {
	    String command = event.getMessage();
	    // Drops the leading slash, so "/login secret" yields the name "login" once split on
	    // spaces.
	    command = command.substring(1);
	    String[] commandSplit = command.split(" ");
	    command = commandSplit[0];
	    // Arguments to /login and /register are passed through unfiltered, so they reach those
	    // commands exactly as typed.
	    if (command.equalsIgnoreCase("login")) {
	        System.out.print("[BanWords] Player performed /login command, ignoring filter.");
	    } else {
	        if (command.equalsIgnoreCase("register")) {
	            System.out.print("[BanWords] Player performed /register command, ignoring filter.");
	        } else {
	            // The whole command line is filtered, including the command name token, and
	            // filterevent leaves a trailing space.
	            event.setMessage(filterevent(event.getMessage()));
	        }
	    }
	}
	
	@EventHandler
	public void onChange(SignChangeEvent event) {
		List<String> wordblacklist = this.getConfig().getStringList("BannedWords");
		for (String blacklistedItem : wordblacklist) {
			// A sign has four lines, indexes 0 to 3.
			for (int i = 0; i < 4; i++)
			{
	            // Color codes are translated and stripped before matching, so "&cbad" is caught by
	            // "bad"; filterevent then masks every offending word on that line.
	            if (ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&',event.getLine(i).toLowerCase())).contains(blacklistedItem.toLowerCase()))
				{
					event.setLine(i, filterevent(event.getLine(i)));
					
				}
            }
		}
	}
	
	@EventHandler
	public synchronized void onPlayerAnvil(InventoryClickEvent event) {
		List<String> wordblacklist = this.getConfig().getStringList("BannedWords");

		for (String blacklistedItem : wordblacklist) {
			 // These guards run inside the loop, so an empty BannedWords list leaves the item
			 // untouched.
			 if(event.getCurrentItem() == null) {
		            return;
		        }
		        else if(event.getCurrentItem().getItemMeta() == null) {
		            return;
		        }
		    	
		    	else if(!event.getCurrentItem().getItemMeta().hasDisplayName()) {
		            return;
		        }
		    	
			
			if (event.getCurrentItem().getItemMeta().getDisplayName().toLowerCase().contains(blacklistedItem.toLowerCase())) {

	    	
	    
	    			int blockedcount = getConfig().getInt("WordsBlocked");
	    			blockedcount++;
	    			getConfig().set("WordsBlocked", blockedcount);
	    			saveConfig();
	    			// The whole name is lowercased, so a masked name loses its original
	    			// capitalization.
	    			String oldmessage = event.getCurrentItem().getItemMeta().getDisplayName().toLowerCase();
	    			// Builds the mask from the banned word's length: "bad" with symbol "*" becomes
	    			// "b**", or "***" when HideFirstLetter is true.
	    			String hiddenword = blacklistedItem.toLowerCase().substring(0,1);
	    			if (this.getConfig().getBoolean("HideFirstLetter") == true) {
	    				hiddenword = this.getConfig().getString("HideWordSymbol");
	    			}
	    			
		            for (int n=blacklistedItem.length() -1; n>0; n--) {
		            	hiddenword = hiddenword + this.getConfig().getString("HideWordSymbol");
		            	
		            }
		            ItemMeta meta = event.getCurrentItem().getItemMeta();
		            meta.setDisplayName(oldmessage.replace(blacklistedItem.toLowerCase(), hiddenword));
		            // The edited meta only affects the item once it is set back on the item.
		            event.getCurrentItem().setItemMeta(meta);
					
		        }
			}
	    }
	
	@EventHandler
	public synchronized void onBookEdit(PlayerEditBookEvent event) {
		List<String> wordblacklist = this.getConfig().getStringList("BannedWords");
		for (String blacklistedItem : wordblacklist) {
			// Pages are re-read on each pass, so each banned word is applied to text already
			// masked by earlier words through setNewBookMeta.
			List<String> pagesofbook = event.getNewBookMeta().getPages();
			for (int page = 0; page < pagesofbook.size(); page++) {
				String pageofbook = pagesofbook.get(page);
				if (pageofbook.toLowerCase().contains(blacklistedItem.toLowerCase())) {
					int blockedcount = getConfig().getInt("WordsBlocked");
	    			blockedcount++;
	    			getConfig().set("WordsBlocked", blockedcount);
	    			saveConfig();
	    			
	    			
					String oldmessage = pageofbook.toLowerCase();
					String hiddenword = blacklistedItem.toLowerCase().substring(0,1);
	    			if (this.getConfig().getBoolean("HideFirstLetter") == true) {
	    				hiddenword = this.getConfig().getString("HideWordSymbol");
	    			}
		            for (int n=blacklistedItem.length() -1; n>0; n--) {
		            	hiddenword = hiddenword + this.getConfig().getString("HideWordSymbol");
		            }
		            BookMeta meta = event.getNewBookMeta();
		            // setPage counts from 1, hence page + 1.
		            meta.setPage(page +1, oldmessage.replace(blacklistedItem.toLowerCase(), hiddenword));
		            event.setNewBookMeta(meta);
		            
				}
			}
		}
		
		
		for (String blacklistedItem : wordblacklist) {
			// Titles are only checked when the book is being signed.
			if (event.isSigning() && event.getNewBookMeta().getTitle().toLowerCase().contains(blacklistedItem.toLowerCase())) {
				int blockedcount = getConfig().getInt("WordsBlocked");
    			blockedcount++;
    			getConfig().set("WordsBlocked", blockedcount);
    			saveConfig();
    			String oldmessage = event.getNewBookMeta().getTitle().toLowerCase();
    			String hiddenword = blacklistedItem.toLowerCase().substring(0,1);
    			if (this.getConfig().getBoolean("HideFirstLetter") == true) {
    				hiddenword = this.getConfig().getString("HideWordSymbol");
    			}
    			
	            for (int n=blacklistedItem.length() -1; n>0; n--) {
	            	hiddenword = hiddenword + this.getConfig().getString("HideWordSymbol");
	            	
	            }
	            BookMeta meta = event.getNewBookMeta();
	            meta.setTitle(oldmessage.replace(blacklistedItem.toLowerCase(), hiddenword));
	            event.setNewBookMeta(meta);
			}
		
		}
	}
	
	
	
	
	/**
	 * Splits the text on single spaces and strips color codes from each word. A word holding any
	 * character above 127 is masked entirely. Otherwise, if the word contains any banned word, the
	 * whole word is masked at its stripped length. For example, "hi badguy" with banned "bad" and
	 * symbol "*" gives "hi b***** ". Unmasked words keep their original color codes. The result
	 * always ends with a space.
	 */
	public synchronized String  filterevent(String text) {
	    List<String> wordblacklist = this.getConfig().getStringList("BannedWords");
	    String filteredtext = "";
	    boolean badchar = false;
	    String[] WordsInString = text.split(" ");
	    
	    for (String word : WordsInString) {
	    	badchar = false;
	    	String filterableword = word;
	    	String nocolorword = ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&',word));

	    	// Words containing any non-ASCII character are masked entirely
	    	for (int q=0; q<nocolorword.length() ; q++) {

	    		// Splits the stripped word into one-character strings, which q indexes.
	    		String[] charword=nocolorword.split("");

	                int charAsInt = charword[q].charAt(0);
	                if (charAsInt > 127) {
	                	badchar = true;
	                }

	    		}
	    	if (badchar) {
				int blockedcount = getConfig().getInt("WordsBlocked");
				blockedcount++;
				getConfig().set("WordsBlocked", blockedcount);
				saveConfig();
				// The mask length follows the stripped word, so color codes never count toward it.
				String hiddenword = nocolorword.substring(0,1);
				if (this.getConfig().getBoolean("HideFirstLetter") == true) {
					hiddenword = this.getConfig().getString("HideWordSymbol");
				}
				
	            for (int n=nocolorword.length() -1; n>0; n--) {
	            	hiddenword = hiddenword + this.getConfig().getString("HideWordSymbol");
	            	
	            }
           		filterableword = hiddenword;
			}


	    	
	        for (String blacklistedItem : wordblacklist) {
	        	
	        	
		        // Words already masked for non-ASCII characters skip the list. An ASCII word
		        // containing two banned words adds two to the counter.
		        if(!badchar) {
		        	
			        if (nocolorword.toLowerCase().contains(blacklistedItem.toLowerCase())){
			        		int blockedcount = getConfig().getInt("WordsBlocked");
		        			blockedcount++;
		        			getConfig().set("WordsBlocked", blockedcount);
		        			saveConfig();
		        			String hiddenword = nocolorword.substring(0,1);
			    			if (this.getConfig().getBoolean("HideFirstLetter") == true) {
			    				hiddenword = this.getConfig().getString("HideWordSymbol");
			    			}
			    			
				            for (int n=nocolorword.length() -1; n>0; n--) {
				            	hiddenword = hiddenword + this.getConfig().getString("HideWordSymbol");
				            	
				            }
				            
				            filterableword = hiddenword;
	                        
	                    }	            	
		        	
					
				}
		        
		        
	        	
	    }
	    	// Every token, masked or not, is followed by a space, including the last.
	    	filteredtext = filteredtext + filterableword + " ";
	    }

	    return filteredtext;
				
	}
	
	
	

	
	@EventHandler
	public synchronized void onPlayerJoin(final AsyncPlayerPreLoginEvent event) {
		String player = event.getName();
		if (this.getConfig().getBoolean("BlockUsernamesWithWord") == true) {

			List<String> wordblacklist = this.getConfig().getStringList("BannedWords");
			for (String blacklistedItem : wordblacklist) {
				// Unlike the other checks, this match is case-sensitive. Each matching banned word
				// repeats the disallow and adds one to the counter.
				if (player.contains(blacklistedItem)) {
					event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, "Your Username contains a blocked Word");
					System.out.print("Kicked "+player+" because they have a blocked word in their username.");
					int blockedcount = getConfig().getInt("WordsBlocked");
        			blockedcount++;
        			getConfig().set("WordsBlocked", blockedcount);
        			saveConfig();
				}
			}
		}
	}
}
