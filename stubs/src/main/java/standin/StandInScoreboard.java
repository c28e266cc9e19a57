// Stand-in for a Bukkit server's scoreboard (no registry serves one): holds what its sidebar shows.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

public class StandInScoreboard implements Scoreboard {
    private SidebarObjective sidebar;

    /**
     * Names are not kept, so a repeated name gives another objective here, where Bukkit throws
     * IllegalArgumentException.
     */
    public Objective registerNewObjective(String name, String criteria) {
        return new SidebarObjective(name);
    }

    /** The sidebar as "title, line = score, ...", or "none" when nothing is shown there. */
    public String sidebar() {
        if (sidebar == null) {
            return "none";
        }
        StringBuilder text = new StringBuilder(sidebar.displayName);
        for (Map.Entry<String, Integer> line : sidebar.scores.entrySet()) {
            text.append(", ").append(line.getKey()).append(" = ").append(line.getValue());
        }
        return text.toString();
    }

    private class SidebarObjective implements Objective {
        private String displayName;
        private final Map<String, Integer> scores = new LinkedHashMap<String, Integer>();

        SidebarObjective(String name) {
            displayName = name;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        /**
         * The slot is ignored: any slot, even null, shows this objective in the sidebar.
         */
        public void setDisplaySlot(DisplaySlot slot) {
            sidebar = this;
        }

        public Score getScore(final String entry) {
            return new Score() {
                public void setScore(int score) {
                    scores.put(entry, score);
                }
            };
        }
    }
}
