package ml.blazecraft.nomorerain;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
    /**
     * The chat prefix as a sender receives it, in the § colour-code form.
     */
    private static final String PREFIX = "\u00a78[\u00a7bNoMoreRain\u00a78] ";
    /**
     * JUnit makes a new empty folder for each test, so every test begins with no config.yml.
     */
    @TempDir
    Path plugins;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * This is taken when the test object is built, before any redirect, so calling start() a
     * second time still leaves the real stream for restore().
     */
    private final PrintStream stdout = System.out;
    private Server server;
    private World world;
    private Path file;

    @BeforeEach
    void start() throws Exception {
        System.setOut(new PrintStream(out, true, UTF_8));
        // Reads plugin.yml and the main class from target/classes, so the plug-in must be compiled
        // first. The constructor also enables the plug-in, which produces the start-up output.
        server = new Server(new File("target/classes"), plugins.toFile());
        // getWorld caches worlds by name, so this is the same World that "S@world" lines put
        // players in.
        world = server.getWorld("world");
        // The data folder takes its name from plugin.yml, and this path assumes NoMoreRain.
        file = plugins.resolve("NoMoreRain/config.yml");
    }

    @AfterEach
    void restore() {
        System.setOut(stdout);
    }

    private String run(String... lines) {
        out.reset();
        for (String line : lines) {
            server.console(line);
        }
        return out.toString(UTF_8);
    }

    private void see(String text, String... lines) {
        String printed = run(lines);
        assertTrue(printed.contains(text), printed);
    }

    private String config() throws IOException {
        return Files.readString(file);
    }

    @Test
    void startWritesConfigOnceAndStopLogs() throws Exception {
        // Nothing has reset the buffer yet, so it still holds the output of enabling in start().
        assertTrue(out.toString(UTF_8).contains("loaded successfully.\n[NoMoreRain] We didn't found config.yml, creating..."));
        assertTrue(config().contains("logger: true"));
        Files.writeString(file, "logger: false\n");
        server.stop();
        // Starts again on the same folder and appends to the same buffer. The tail must show no
        // "creating" line, and the file must stay exactly as written.
        start();
        assertTrue(out.toString(UTF_8).endsWith("was disabled.\n[NoMoreRain] NoMoreRain was loaded successfully.\n[NoMoreRain] Loading configuration...\n"));
        assertEquals("logger: false\n", config());
    }

    @Test
    void usageGoesToAnySenderUnderEachAlias() {
        see("[Alex] \u00a77================\n[Alex] \u00a7e/nmr disable", "Alex@world /NoMoreRain");
        see("\u00a7e/nmr storm\n\u00a77================", "antirain");
    }

    @Test
    void enableAndDisableAreSaved() throws Exception {
        see("[S] " + PREFIX + "\u00a7cRain blocking disabled.", "op S", "S@world /nmr disable");
        assertTrue(config().contains("enabled: false"));
        see("Rain blocking enabled.", "S@world /nmr enable");
        assertTrue(config().contains("enabled: true"));
    }

    @Test
    void reloadAppliesEditsAndRestoresDeletedConfig() throws Exception {
        see("reloaded.", "nmr reload");
        Files.writeString(file, config().replace("reloaded.", "read again."));
        // With two reloads in one run, the check passes whether the edited text appears on the
        // first reply or only on the second.
        see("read again.", "nmr reload", "nmr reload");
        Files.delete(file);
        run("nmr reload");
        assertTrue(config().contains("reloaded."));
    }

    @Test
    void weatherCommandsSetThePlayersWorld() {
        // Console lines carry no world, so these weather commands print nothing at all.
        assertEquals("", run("nmr rain", "nmr sun", "nmr storm"));
        run("op S", "nmr disableworld nether");
        Main.instance.getConfig().set("weather-lock-mode", true);
        // The world prints its new weather before the player gets the reply, and storm turns on
        // both rain and thunder.
        see("[nether] weather: rain, thunder: true\n[S] " + PREFIX + "\u00a7eStorm.", "S@nether /nmr storm");
        see("clear, thunder: false\n[S] " + PREFIX + "\u00a7eSun.", "S@nether /nmr sun");
        Main.instance.getConfig().set("weather-lock-mode", false);
        see("rain, thunder: false\n[S] " + PREFIX + "\u00a7eRain.", "S@nether /nmr rain");
    }

    @Test
    void exemptWorldsAreSavedOnce() throws Exception {
        see("Please specify a world.", "nmr disableworld");
        see("Rain is allowed there.", "nmr disableworld nether");
        assertTrue(config().contains("disabled-worlds:\n- nether\n"));
        see("already allowed", "nmr disableworld nether");
        see("Rain is blocked there.", "nmr enableworld nether");
        assertTrue(config().contains("disabled-worlds: []"));
        see("already blocked", "nmr enableworld nether");
    }

    @Test
    void rainBlockingFollowsModeAndEnabled() {
        see("We blocked the rain in world world", "op S", "S@world /nmr rain");
        assertFalse(world.hasStorm());
        Main.instance.getConfig().set("weather-lock-mode", true);
        // With blocking disabled the rain goes through, and it stays after blocking is enabled
        // again.
        run("S@world /nmr disable", "S@world /nmr rain", "S@world /nmr enable");
        assertTrue(world.hasStorm());
        // With lock mode on, the change back to clear is cancelled too, so the storm stays.
        see("We blocked the weather change in world world", "S@world /nmr sun");
        assertTrue(world.hasStorm());
        Main.instance.getConfig().set("weather-lock-mode", false);
        run("S@world /nmr sun");
        assertFalse(world.hasStorm());
        run("S@world /nmr disable", "S@world /nmr rain", "S@world /nmr enable");
        assertTrue(world.hasStorm());
        // With a non-boolean mode, the sender is told to fix it while the change to sun still goes
        // through.
        Main.instance.getConfig().set("weather-lock-mode", "on");
        see("You need to set weather-lock-mode to false or true", "S@world /nmr sun");
        assertFalse(world.hasStorm());
    }

    @Test
    void adminCommandsNeedPermissionAndEnableNeedsOp() throws Exception {
        // Alex is not an operator, so the stub Player holds no permission and all three commands
        // print nothing.
        assertEquals("", run("Alex@world /nmr disable", "Alex@world /nmr disableworld world", "Alex@world /nmr rain"));
        // This player holds every permission but is not an operator, which separates the
        // permission check from the op check.
        Player admin = new Player("Bob", world, false, server) {
            @Override
            public boolean hasPermission(String name) {
                return true;
            }
        };
        // Calls the plug-in directly, because console lines only build plain Players.
        Main.instance.onCommand(admin, null, "nmr", new String[] {"disable"});
        Main.instance.onCommand(admin, null, "nmr", new String[] {"enable"});
        // Disable succeeded on permission alone, but enable was refused without op, so the saved
        // value stays false.
        assertTrue(config().contains("enabled: false"));
    }
}
