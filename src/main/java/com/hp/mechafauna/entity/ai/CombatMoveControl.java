/*
 * Replaces the ground and flying movement controls so that a mob with a target keeps the yaw it
 * had before the control ran, and the wanted move is turned into forward and sideways input. Each
 * m_8126_ captures operation and yaw, lets the parent update, then hands both to
 * moveWhileFacingTarget; the strafing flag lets sideways input be zeroed once when strafing ends.
 */
package com.hp.mechafauna.entity.ai;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.control.MoveControl;

public class CombatMoveControl extends MoveControl {
	private boolean strafing;

	public CombatMoveControl(Mob mob) {
		super(mob);
	}

	@Override
	public void m_8126_() {
		// Captured before super, which may change both.
		Operation operation = this.f_24981_;
		float yaw = this.f_24974_.m_146908_();
		super.m_8126_();
		this.strafing = moveWhileFacingTarget(this.f_24974_, operation, yaw, this.f_24975_, this.f_24977_, this.strafing);
	}

	// Keeps the mob facing its previous yaw while it has a target and converts the movement into strafing input
	private static boolean moveWhileFacingTarget(Mob mob, Operation operation, float yaw, double wantedX, double wantedZ,
			boolean wasStrafing) {
		boolean moving = operation == Operation.MOVE_TO || operation == Operation.JUMPING;
		double dx = wantedX - mob.m_20185_();
		double dz = wantedZ - mob.m_20189_();
		// Exits with no move operation, no target, when m_20160_ is true, or within 0.01 block of
		// the destination (0.0001 squared).
		if (!moving || mob.m_5448_() == null || mob.m_20160_() || dx * dx + dz * dz < 0.0001D) {
			// Sideways input is zeroed only if the last call set it.
			if (wasStrafing) {
				mob.m_21570_(0.0F);
			}
			return false;
		}

		// Converts atan2 to degrees and offsets by 90 to match the yaw convention.
		float desiredYaw = (float) (Mth.m_14136_(dz, dx) * 57.2957763671875D) - 90.0F;
		// Wrapped to within 180 degrees, then converted to radians.
		float yawDelta = Mth.m_14177_(desiredYaw - yaw) * ((float) Math.PI / 180.0F);
		float speed = mob.m_6113_();
		mob.m_146922_(yaw);
		// Splits speed by the angle: a delta of 0 gives full forward and no sideways input; 90
		// degrees gives no forward input and -speed sideways.
		mob.m_21564_(speed * Mth.m_14089_(yawDelta));
		mob.m_21570_(-speed * Mth.m_14031_(yawDelta));
		return true;
	}

	public static class Flying extends FlyingMoveControl {
		private boolean strafing;

		public Flying(Mob mob, int maxTurn, boolean hoversInPlace) {
			super(mob, maxTurn, hoversInPlace);
		}

		@Override
		public void m_8126_() {
			Operation operation = this.f_24981_;
			float yaw = this.f_24974_.m_146908_();
			super.m_8126_();
			this.strafing = moveWhileFacingTarget(this.f_24974_, operation, yaw, this.f_24975_, this.f_24977_, this.strafing);
		}
	}
}
