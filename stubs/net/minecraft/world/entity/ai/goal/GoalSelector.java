// Stand-in for Minecraft's GoalSelector: goals by priority, started when usable, ticked while running.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class GoalSelector {
	private final List<Entry> goals = new ArrayList<>();

	private static final class Entry {
		final int priority;
		final Goal goal;
		boolean running;

		Entry(int priority, Goal goal) {
			this.priority = priority;
			this.goal = goal;
		}
	}

	public void m_25352_(int priority, Goal goal) {
		this.goals.add(new Entry(priority, goal));
		this.goals.sort(Comparator.comparingInt(e -> e.priority));
	}

	public void m_262460_(Predicate<Goal> filter) {
		this.goals.removeIf(e -> {
			if (!filter.test(e.goal))
				return false;
			if (e.running)
				e.goal.m_8041_();
			return true;
		});
	}

	// Stops goals that may not continue, starts usable ones, then ticks all running ones.
	public void m_25373_() {
		for (Entry e : new ArrayList<>(this.goals)) {
			if (e.running && !e.goal.m_8045_()) {
				e.running = false;
				e.goal.m_8041_();
			} else if (!e.running && e.goal.m_8036_()) {
				e.running = true;
				e.goal.m_8056_();
			}
		}
		for (Entry e : new ArrayList<>(this.goals))
			if (e.running)
				e.goal.m_8037_();
	}
}
