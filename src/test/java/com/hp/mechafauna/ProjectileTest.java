package com.hp.mechafauna;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.entity.MechProjectile;
import com.hp.mechafauna.entity.MechanicalWolf;
import com.hp.mechafauna.registry.ModEntities;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ProjectileTest {
    private static MechProjectile fire(TestWorld world, LivingEntity owner, boolean laser, Vec3 from, Vec3 to) {
        MechProjectile shot = new MechProjectile(ModEntities.MECH_PROJECTILE.get(), world.level, owner, false, laser, 2);
        shot.m_6034_(from.f_82479_, from.f_82480_, from.f_82481_);
        Vec3 direction = to.m_82546_(from);
        shot.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, 0.5F, 0.0F);
        world.level.m_7967_(shot);
        return shot;
    }

    private static <T extends LivingEntity> T still(T entity) {
        entity.m_20242_(true);
        if (entity instanceof Mob mob) {
            mob.m_21557_(true);
        }
        return entity;
    }

    private static MechanicalWolf wolf(TestWorld world, double x, double y, double z) {
        return still(world.spawn(ModEntities.MECHANICAL_WOLF.get(), x, y, z));
    }

    @Test
    void aShellExplodesOnHitAndHurtsWhatIsNear() {
        TestWorld world = new TestWorld();
        MechProjectile shell = fire(world, world.player(0, 0, 0), false, new Vec3(3.5, 0.6, 0), new Vec3(6, 0.6, 0));
        MechanicalWolf victim = wolf(world, 6, 0, 0);
        MechanicalWolf near = wolf(world, 5, 0, -1.6);
        MechanicalWolf outside = wolf(world, 5, 0, 2.9);
        world.tick(8);
        assertTrue(shell.m_213877_());
        assertEquals(22.0F, victim.m_21223_(), 0.01F);
        assertTrue(near.m_21223_() < 30.0F && near.m_20189_() < -1.6);
        assertEquals(30.0F, outside.m_21223_());
    }
}
