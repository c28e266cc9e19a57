// Stand-in for Bukkit's API (no registry serves it): only what this plug-in calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends CommandSender {
    UUID getUniqueId();

    boolean isOp();

    void setOp(boolean value);

    Player getPlayer();

    void setGameMode(GameMode mode);

    void setScoreboard(Scoreboard scoreboard);
}
