/*
 * Runs a mob's fight against its current target once per tick. Each tick it either advances the
 * action already running, starts the first ready action the mob offers, or moves to keep its
 * distance. Cooldowns are kept here per action name and counted down each tick, while the mob owns
 * the actions and reports on them through isPerformingAction, getActiveAction and
 * consumeInterruptedActionCooldown. Movement retreats inside getCombatRetreatDistance, approaches
 * beyond getCombatHoldDistance or without m_142582_ on the target, and holds otherwise.
 */
package com.hp.mechafauna.entity.ai;

import com.hp.mechafauna.entity.AnimatedHostileMob;
import com.mojang.logging.LogUtils;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

public final class CombatGoal extends Goal {
	private static final Logger LOGGER = LogUtils.getLogger();
	// Directions tried when backing off, in degrees relative to straight away from the target
	private static final double[] RETREAT_ANGLES = new double[]{0, 35, -35, 70, -70, 105, -105};

	private final AnimatedHostileMob mob;
	/**
	 * Starts empty, which none of the modes equals, so the first setMovementMode call always logs.
	 */
	private String movementMode = "";
	/**
	 * Ticks left per action name; an absent key reads as 0, meaning ready.
	 */
	private final Map<String, Integer> cooldowns = new HashMap<>();
	/**
	 * Countdown shared by the retreat and approach branches, so switching branch inherits the
	 * other's remaining ticks.
	 */
	private int pathRefreshTicks;

	public CombatGoal(AnimatedHostileMob mob) {
		this.mob = mob;
		// Claiming MOVE and LOOK keeps the goal selector from running another goal with either
		// flag at the same time.
		this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
	}

	@Override
	public boolean m_8036_() {
		LivingEntity target = this.mob.m_5448_();
		// Holds only while a target exists, the target passes m_6084_ and the mob fails m_21224_;
		// m_8045_ reuses this test.
		return target != null && target.m_6084_() && !this.mob.m_21224_();
	}

	@Override
	public boolean m_8045_() {
		return this.m_8036_();
	}

	@Override
	public boolean m_183429_() {
		return true;
	}

	@Override
	public void m_8056_() {
		// Zero makes the first movement call repath at once.
		this.pathRefreshTicks = 0;
	}

	@Override
	public void m_8041_() {
		// Clears navigation and cancels the mob's action, so nothing this goal began outlives it.
		this.mob.m_21573_().m_26573_();
		this.mob.cancelAction();
		this.pathRefreshTicks = 0;
	}

	@Override
	public void m_8037_() {
		// Runs before the target check, so cooldowns keep expiring on ticks that return early; a
		// cooldown of 3 is ready after 3 ticks and never goes below 0.
		this.cooldowns.replaceAll((key, value) -> Math.max(0, value - 1));
		LivingEntity target = this.mob.m_5448_();
		if (target == null || !target.m_6084_()) {
			this.mob.m_21573_().m_26573_();
			this.mob.cancelAction();
			return;
		}

		this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
		this.mob.updateCombatAim();
		// A squared distance: updateCombatMovement takes its square root.
		double distance = this.mob.m_20280_(target);
		if (this.mob.isPerformingAction()) {
			// Read before tickAction, because that call may end the action and getActiveAction
			// would then no longer name it.
			String runningAction = this.mob.getActiveAction();
			this.mob.tickAction(target);
			int interruptedCooldown = this.mob.consumeInterruptedActionCooldown();
			// A negative value means no interrupt. The cooldown can only shrink: 40 left with 10
			// reported becomes 10, while 50 reported leaves it at 40.
			if (interruptedCooldown >= 0 && this.cooldowns.getOrDefault(runningAction, 0) > interruptedCooldown) {
				this.cooldowns.put(runningAction, interruptedCooldown);
				LOGGER.debug("Mech action cooldown shortened after early interrupt entity={} action={} cooldown={}",
						this.mob.m_19879_(), runningAction, interruptedCooldown);
			}
			// Checked again because tickAction may have ended the action; in that case control
			// falls through and may start a new one this same tick.
			if (this.mob.isPerformingAction()) {
				if (this.mob.canMoveDuringAction(this.mob.getActiveAction())) {
					this.updateCombatMovement(target, distance);
				} else {
					this.mob.m_21573_().m_26573_();
				}
				return;
			}
		}

		if (this.mob.m_142582_(target)) {
			// The list order sets priority: the first ready action wins, and at most one starts
			// per tick.
			for (String action : this.mob.getAvailableActions(target, distance)) {
				if (this.cooldowns.getOrDefault(action, 0) == 0) {
					if (!this.mob.canMoveDuringAction(action)) {
						this.mob.m_21573_().m_26573_();
					}
					this.mob.beginAction(action, target);
					// The cooldown is set at start, so it runs down while the action plays.
					this.cooldowns.put(action, this.mob.getActionCooldown(action));
					return;
				}
			}
		}

		// Reached when no action started: no sight line, every offered action cooling, or none
		// offered.
		this.updateCombatMovement(target, distance);
	}

	private void updateCombatMovement(LivingEntity target, double distance) {
		double actualDistance = Math.sqrt(distance);
		double retreatDistance = this.mob.getCombatRetreatDistance();
		// A retreat distance of 0 or less turns retreat off.
		if (retreatDistance > 0.0D && actualDistance < retreatDistance) {
			// The post-decrement runs on every call. After a reset to 6 the checks see 6 down to
			// 1, then 0, so a repath happens every 7th call unless m_26571_ reports true first.
			if (this.pathRefreshTicks-- <= 0 || this.mob.m_21573_().m_26571_()) {
				Path path = findRetreatPath(target, retreatDistance - actualDistance);
				if (path != null) {
					// Retreats at 1.1 times chase speed.
					this.mob.m_21573_().m_26536_(path, this.mob.getChaseSpeed() * 1.1D);
					setMovementMode("retreat", actualDistance);
				} else {
					// With no usable direction the mob stands still rather than keep an old path.
					this.mob.m_21573_().m_26573_();
					setMovementMode("retreat_blocked", actualDistance);
				}
				this.pathRefreshTicks = 6;
			}
			return;
		}

		// No sight line forces an approach even inside hold distance. Here the reset to 8 gives a
		// repath every 9th call.
		if (actualDistance > this.mob.getCombatHoldDistance() || !this.mob.m_142582_(target)) {
			if (this.pathRefreshTicks-- <= 0 || this.mob.m_21573_().m_26571_()) {
				this.mob.m_21573_().m_5624_(target, this.mob.getChaseSpeed());
				this.pathRefreshTicks = 8;
				setMovementMode("approach", actualDistance);
			}
			return;
		}

		// Between the two distances with sight: stop and hold.
		this.mob.m_21573_().m_26573_();
		setMovementMode("hold", actualDistance);
	}

	private Path findRetreatPath(LivingEntity target, double missingDistance) {
		// Offset from target to mob with y zeroed, so retreat stays horizontal.
		Vec3 away = this.mob.m_20182_().m_82546_(target.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
		// An offset near zero can't be normalized.
		if (away.m_82556_() < 1.0E-6D) {
			// Standing on the target: back away opposite to where the mob is looking
			away = this.mob.m_20154_().m_82542_(-1.0D, 0.0D, -1.0D);
		}
		away = away.m_82541_();
		// Goes past the needed distance by 2.5 blocks, with a floor of 3. Retreat 6 at distance 4:
		// missing 2, step max(3, 4.5) = 4.5.
		double step = Math.max(3.0D, missingDistance + 2.5D);
		for (double angle : RETREAT_ANGLES) {
			double radians = Math.toRadians(angle);
			// Rotates the away vector in the XZ plane by the current angle. The order tries
			// straight back first, then widens alternately to each side up to 105 degrees.
			Vec3 direction = new Vec3(away.f_82479_ * Math.cos(radians) - away.f_82481_ * Math.sin(radians), 0.0D,
					away.f_82479_ * Math.sin(radians) + away.f_82481_ * Math.cos(radians));
			Vec3 destination = this.mob.m_20182_().m_82549_(direction.m_82490_(step));
			Path path = this.mob.m_21573_().m_26524_(destination.f_82479_, destination.f_82480_, destination.f_82481_, 1);
			// Taken only if m_77403_ is true; otherwise the next angle is tried.
			if (path != null && path.m_77403_()) {
				return path;
			}
		}
		// Every angle failed; the caller stops navigation.
		return null;
	}

	private void setMovementMode(String mode, double distance) {
		// Logs only on a change of mode, not every tick.
		if (!mode.equals(this.movementMode)) {
			LOGGER.debug("Mech combat movement entity={} type={} mode={} distance={} hold={} retreat={}",
					this.mob.m_19879_(), this.mob.m_6095_(), mode, distance, this.mob.getCombatHoldDistance(),
					this.mob.getCombatRetreatDistance());
			this.movementMode = mode;
		}
	}
}
