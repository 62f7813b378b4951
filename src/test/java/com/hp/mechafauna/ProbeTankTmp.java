package com.hp.mechafauna;

import com.hp.mechafauna.entity.*;
import com.hp.mechafauna.registry.ModEntities;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.Test;

class ProbeTankTmp {
    static { System.setProperty("org.slf4j.simpleLogger.log.com.hp.mechafauna", "debug"); }
    @Test
    void probe() {
        TestWorld w = new TestWorld();
        MechanicalTank tank = w.spawn(ModEntities.MECHANICAL_TANK.get(), 0, 0, 0);
        var p = w.player(10, 0, 0);
        p.m_21051_(Attributes.f_22276_).m_22100_(1000);
        p.m_21153_(1000);
        String last = null;
        for (int i = 0; i < 300; i++) {
            w.tick(1);
            String a = tank.getActiveAction();
            if (a != null && !a.equals(last)) System.out.println("t" + i + " " + a + " pos " + tank.m_20182_());
            last = a;
            if (i % 10 == 0) System.out.println("t" + i + " hp " + p.m_21223_() + " zones " + w.count(MechStrikeZone.class) + " proj " + w.count(MechProjectile.class) + " spiders " + w.count(MechanicalSpider.class)+ " tankpos " + tank.m_20182_());
        }
    }
}
