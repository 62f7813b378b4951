// Stand-in for Minecraft: runs a mob's goals by priority, sharing out the move/look/jump/target flags, written from how mechafauna calls it.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private final List<Entry> entries = new ArrayList<>();
    private final Map<Goal.Flag, Entry> flagOwners = new EnumMap<>(Goal.Flag.class);

    public GoalSelector() {
    }

    /** A lower number is a higher priority; goals of equal priority keep the order they were added in. */
    public void m_25352_(int priority, Goal goal) {
        this.entries.add(new Entry(priority, goal));
        this.entries.sort(Comparator.comparingInt(entry -> entry.priority));
    }

    public void m_25363_(Goal goal) {
        for (Entry entry : new ArrayList<>(this.entries)) {
            if (entry.goal == goal) {
                if (entry.running) {
                    this.stop(entry);
                }
                this.entries.remove(entry);
            }
        }
    }

    public void m_25373_() {
        // 1. Running goals that can no longer continue are stopped and give up their flags.
        for (Entry entry : new ArrayList<>(this.entries)) {
            if (entry.running && !entry.goal.m_8045_()) {
                this.stop(entry);
            }
        }

        // 2. Idle goals start, from the highest priority down, when each of their flags is free or
        // held by an interruptable goal of lower priority (which is then stopped).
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

        // 3. Every running goal ticks.
        for (Entry entry : new ArrayList<>(this.entries)) {
            if (entry.running) {
                entry.goal.m_8037_();
            }
        }
    }

    /** Stand-in accessor: the goals running now, highest priority first. */
    public List<Goal> getRunningGoals() {
        List<Goal> running = new ArrayList<>();
        for (Entry entry : this.entries) {
            if (entry.running) {
                running.add(entry.goal);
            }
        }
        return running;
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
