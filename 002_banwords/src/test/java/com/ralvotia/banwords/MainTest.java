/*
 * Drives the BanWords plug-in end to end through StandInServer and checks what it prints. Each
 * test feeds console lines to run(), which clears the captured output first. enable() runs before
 * every test with a new temporary folder and server, and it records the bStats id and custom chart
 * through a Mockito construction mock. configure() rewrites config.yml and reloads it with
 * banwordreload, and blocked() reads the saved WordsBlocked count. Here messages come out
 * lowercased with no trailing space, and a banned word is masked even inside a longer word.
 */
package com.ralvotia.banwords;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import java.io.*;
import java.nio.file.*;
import java.util.List;

import org.bstats.bukkit.Metrics;
import org.bstats.charts.CustomChart;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.standin.StandInServer;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.*;

class MainTest {
    /**
     * Each test gets a new empty folder, so config.yml and WordsBlocked start fresh.
     */
    @TempDir
    File dir;
    /**
     * run() clears this before each batch so a test sees only its own output.
     */
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    StandInServer server;
    ArgumentCaptor<CustomChart> chart = ArgumentCaptor.forClass(CustomChart.class);
    /**
     * Set by the construction mock from the second argument of the Metrics constructor.
     */
    int pluginId;

    /** Loads the plug-in from target/classes as the stand-in server does, with bStats' Metrics mocked. */
    @BeforeEach
    void enable() throws Exception {
        // Each Metrics built inside the block is a mock whose real constructor code does not run.
        try (MockedConstruction<Metrics> metrics = mockConstruction(Metrics.class,
                (mock, context) -> pluginId = (int) context.arguments().get(1))) {
            server = new StandInServer(dir, new PrintStream(output, true));
            server.load(new File("target/classes"));
            // Fails unless a Metrics was built and given exactly one custom chart.
            verify(metrics.constructed().get(0)).addCustomChart(chart.capture());
        }
    }

    String run(String... lines) throws IOException {
        output.reset();
        // Lines run in order until the input ends or a line reads stop.
        server.console(new BufferedReader(new StringReader(String.join("\n", lines))));
        return output.toString();
    }

    Path config() {
        return dir.toPath().resolve("plugins/BanWords/config.yml");
    }

    int blocked() {
        // Gives 0 when the file or key is missing.
        return YamlConfiguration.loadConfiguration(config().toFile()).getInt("WordsBlocked");
    }

    void configure(String yaml) throws IOException {
        Files.writeString(config(), yaml);
        // The reload's reply stays in output until the next run() clears it.
        run("banwordreload");
    }

    @Test
    void enableWritesTheDefaultConfigAndKeepsAnExistingOne() throws Exception {
        // enable() has already run, so this is the file written on first start.
        assertEquals(Files.readString(Path.of("src/main/resources/config.yml")), Files.readString(config()));
        Files.writeString(config(), "BannedWords: [foo]\n");
        enable();
        assertEquals("BannedWords: [foo]\n", Files.readString(config()));
    }

    @Test
    void reloadReadsEditsAndRestoresADeletedConfig() throws Exception {
        Files.writeString(config(), "BannedWords: [foo]\n");
        // Only foo is banned after the reload, so foo becomes f** and badword passes.
        assertEquals("BanWords Plugin Reloaded\n<Alex> f** badword\n", run("banwordreload", "chat Alex foo badword"));
        Files.delete(config());
        // The echo shows the command as typed. The reply goes to the player, and the reload writes
        // the deleted file again.
        assertEquals("Alex issued server command: /banwordreload\n[to Alex] BanWords Plugin Reloaded\n",
                run("cmd Alex /banwordreload"));
        assertTrue(Files.exists(config()));
    }

    @Test
    void chatIsLowercasedStrippedOfColoursAndMasked() throws Exception {
        // Trace: the message is lowercased and &c is stripped, giving say xbadwordx now. badword
        // inside xbadwordx becomes b plus six stars, and the x on each side is kept. That is one
        // word blocked.
        assertEquals("<Alex> say xb******x now\n", run("chat Alex Say &cxBadWordx Now"));
        assertEquals(1, blocked());
    }

    @Test
    void hideFirstLetterAndHideWordSymbolShapeTheMask() throws Exception {
        configure("BannedWords: [badword]\nHideWordSymbol: '#'\nHideFirstLetter: true\n");
        // With HideFirstLetter on, all seven letters of badword become #.
        assertEquals("<Alex> #######\n", run("chat Alex badword"));
    }

    @Test
    void commandsAreMasked() throws Exception {
        // Mixed-case BadWord is matched and comes out lowercased and masked.
        assertEquals("Alex issued server command: /say b******\n", run("cmd Alex /say BadWord"));
    }

    @Test
    void signLinesWithAnEntryAreMasked() throws Exception {
        // Hi keeps its case on a sign, while &cBadWord loses its colour code and is masked.
        assertEquals("sign: Hi|b******||\n", run("sign Alex Hi|&cBadWord"));
    }

    @Test
    void itemNamesAreMaskedAndUnnamedItemsLeftAlone() throws Exception {
        configure("BannedWords: [BadWord]\n");
        // The entry BadWord still matches. The bare item line sets a null name, which prints as
        // (no name).
        assertEquals("item: my b****** sword\nitem: (no name)\n", run("item My BadWord Sword", "item"));
        assertEquals(1, blocked());
    }

    @Test
    void bookPagesAreMaskedAndTheTitleOnlyWhileSigning() throws Exception {
        configure("BannedWords: [BadWord]\n");
        // In signbook the first |-part is the title, so x is the only page.
        assertEquals("book: a b****** here|clean\ntitle: b******\nbook: x\n",
                run("book Alex a BadWord here|clean", "signbook Alex BadWord|x"));
        PlayerEditBookEvent edit = new PlayerEditBookEvent(new BookMeta("BadWord", List.of("x")), false);
        server.getPluginManager().callEvent(edit);
        // This edit is not a signing, so the title is left as given.
        assertEquals("BadWord", edit.getNewBookMeta().getTitle());
    }

    @Test
    void namesWithAnEntryAreRefusedOnlyWhileBlockingIsOn() throws Exception {
        // XBADWORD passes, so the name check is case-sensitive.
        assertEquals("Xbadword kicked: Your Username contains a blocked Word\nXBADWORD allowed\n",
                run("login Xbadword", "login XBADWORD"));
        configure("BannedWords: [badword]\nBlockUsernamesWithWord: false\n");
        assertEquals("Xbadword allowed\n", run("login Xbadword"));
    }

    @Test
    void metricsChartReportsTheSavedWordsBlocked() throws Exception {
        run("chat Alex badword");
        assertEquals(8420, pluginId);
        // After one blocked word the chart reports 1. The lambda ignores errors, and false turns
        // logging off.
        assertEquals("{\"chartId\":\"words_blocked\",\"data\":{\"value\":1}}",
                chart.getValue().getRequestJsonObject((message, error) -> { }, false).toString());
    }
}
