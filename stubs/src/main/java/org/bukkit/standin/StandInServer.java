// Stand-in for a Bukkit server, the host's part only: loads plug-ins, fires events from console lines.
package org.bukkit.standin;

import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.*;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer extends Server {
    private final File root;
    private final PrintStream out;
    private final List<JavaPlugin> plugins = new ArrayList<>();

    /** Plug-ins keep their data under root/plugins/; what the console shows goes to out. */
    public StandInServer(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Loads a plug-in from its jar or classes folder, as plugin.yml names it, and enables it. */
    public JavaPlugin load(File plugin) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {plugin.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin main = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugins.add(main);
        // Enabled at once with no onLoad call, unlike Bukkit, which calls onLoad before enabling.
        main.enable(this, description, new File(root, "plugins/" + description.getName()));
        return main;
    }

    public Player player(String name) {
        return players.computeIfAbsent(name, n -> new Player() {
            @Override
            public void sendMessage(String message) {
                out.println("[to " + n + "] " + message);
            }
        });
    }

    /** Runs a command line for the sender; false when no plug-in declares the command. */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        for (JavaPlugin plugin : plugins) {
            for (String name : plugin.getDescription().getCommands().keySet()) {
                if (name.equalsIgnoreCase(words[0])) {
                    // The result of onCommand is dropped and aliases are not matched, unlike
                    // Bukkit, which sends the command's usage message when onCommand returns
                    // false.
                    plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
                    return true;
                }
            }
        }
        return false;
    }

    /** Reads console lines until "stop" or the end of input, printing the result of each. */
    public void console(BufferedReader in) throws IOException {
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            String[] words = line.split(" ", 2);
            String[] rest = (words.length > 1 ? words[1] : "").split(" ", 2);
            String text = rest.length > 1 ? rest[1] : "";
            switch (words[0]) {
                case "chat" -> {
                    AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(text);
                    // Fired on the console thread, not asynchronously as Bukkit fires player chat.
                    getPluginManager().callEvent(event);
                    out.println("<" + rest[0] + "> " + event.getMessage());
                }
                case "cmd" -> {
                    PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(text);
                    getPluginManager().callEvent(event);
                    out.println(rest[0] + " issued server command: " + event.getMessage());
                    dispatch(player(rest[0]), event.getMessage().substring(1));
                }
                case "sign" -> {
                    String[] lines = {"", "", "", ""};
                    String[] given = text.split("\\|", 4);
                    System.arraycopy(given, 0, lines, 0, given.length);
                    getPluginManager().callEvent(new SignChangeEvent(lines));
                    out.println("sign: " + String.join("|", lines));
                }
                case "item" -> {
                    ItemStack item = new ItemStack();
                    ItemMeta meta = item.getItemMeta();
                    meta.setDisplayName(words.length > 1 ? words[1] : null);
                    item.setItemMeta(meta);
                    getPluginManager().callEvent(new InventoryClickEvent(item));
                    out.println("item: " + Objects.toString(item.getItemMeta().getDisplayName(), "(no name)"));
                }
                case "book", "signbook" -> {
                    boolean signing = words[0].equals("signbook");
                    List<String> pages = new ArrayList<>(Arrays.asList(text.split("\\|")));
                    PlayerEditBookEvent event = new PlayerEditBookEvent(
                            new BookMeta(signing ? pages.remove(0) : null, pages), signing);
                    getPluginManager().callEvent(event);
                    if (signing) {
                        out.println("title: " + event.getNewBookMeta().getTitle());
                    }
                    out.println("book: " + String.join("|", event.getNewBookMeta().getPages()));
                }
                case "login" -> {
                    AsyncPlayerPreLoginEvent event = new AsyncPlayerPreLoginEvent(words[1]);
                    getPluginManager().callEvent(event);
                    out.println(event.getLoginResult() == AsyncPlayerPreLoginEvent.Result.ALLOWED
                            ? words[1] + " allowed" : words[1] + " kicked: " + event.getKickMessage());
                }
                default -> {
                    if (!dispatch(out::println, line)) {
                        out.println("Unknown command");
                    }
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out);
        for (String plugin : args) {
            server.load(new File(plugin));
        }
        server.console(new BufferedReader(new InputStreamReader(System.in)));
        System.exit(0);
    }
}
