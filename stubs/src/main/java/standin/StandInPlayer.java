// Stand-in for a Bukkit server's player (no registry serves one): keeps and prints what it is sent.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;

public class StandInPlayer implements Player {
    private final String name;
    private final UUID uniqueId;
    private boolean op;
    /** Everything this player was sent, in order. */
    public final List<String> messages = new ArrayList<String>();
    public GameMode gameMode;
    public StandInScoreboard scoreboard;

    /** A player with the offline-mode UUID of its name. */
    public StandInPlayer(String name) {
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean value) {
        op = value;
    }

    public Player getPlayer() {
        return this;
    }

    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = (StandInScoreboard) scoreboard;
        System.out.println("[" + name + "] sidebar: " + this.scoreboard.sidebar());
    }
}
