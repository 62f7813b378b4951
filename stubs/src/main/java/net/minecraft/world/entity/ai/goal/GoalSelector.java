// Stand-in for Minecraft: runs a mob's goals by priority, sharing out the move/look/target flags, written from how mechafauna calls it.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private final List<Entry> entries = new ArrayList<>();
    private final Map<Goal.Flag, Entry> flagOwners = new EnumMap<>(Goal.Flag.class);

    /** Lower numbers run first; ties keep insertion order. */
    public void m_25352_(int priority, Goal goal) {
        this.entries.add(new Entry(priority, goal));
        this.entries.sort(Comparator.comparingInt(entry -> entry.priority));
    }

    public void m_25373_() {
        // Stop goals that cannot continue.
        for (Entry entry : new ArrayList<>(this.entries)) {
            // Minecraft also stops a running goal here when any of its flags is disabled on the
            // selector; this stub has no disabled flags.
            if (entry.running && !entry.goal.m_8045_()) {
                this.stop(entry);
            }
        }

        // Start goals whose flags are free or held by an interruptable lower-priority goal.
        for (Entry entry : new ArrayList<>(this.entries)) {
            if (entry.running || !this.flagsAvailableFor(entry) || !entry.goal.m_8036_()) {
                continue;
            }
            for (Goal.Flag flag : entry.goal.m_7684_()) {
                Entry owner = this.flagOwners.get(flag);
                if (owner != null && owner.running) {
                    this.stop(owner);
                }
                this.flagOwners.put(flag, entry);
            }
            entry.running = true;
            entry.goal.m_8056_();
        }

        for (Entry entry : new ArrayList<>(this.entries)) {
            if (entry.running) {
                entry.goal.m_8037_();
            }
        }
    }

    private boolean flagsAvailableFor(Entry candidate) {
        for (Goal.Flag flag : candidate.goal.m_7684_()) {
            Entry owner = this.flagOwners.get(flag);
            if (owner != null && owner.running
                    && (owner.priority <= candidate.priority || !owner.goal.m_6767_())) {
                return false;
            }
        }
        return true;
    }

    private void stop(Entry entry) {
        entry.running = false;
        this.flagOwners.values().removeIf(owner -> owner == entry);
        entry.goal.m_8041_();
    }

    private static final class Entry {
        private final int priority;
        private final Goal goal;
        private boolean running;

        private Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
