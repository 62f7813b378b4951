/*
 * Declares the mod's entity types in one deferred register under the mechafauna namespace and
 * supplies attribute sets for the living ones. Each type is built lazily in its supplier when the
 * register is processed. The RegistryObject fields resolve only after that, so registerAttributes,
 * which calls get on them, relies on registration having run first.
 */
package com.hp.mechafauna.registry;

import com.hp.mechafauna.entity.FlameCrawler;
import com.hp.mechafauna.entity.FlyingSaucerBoss;
import com.hp.mechafauna.entity.HeavyMech;
import com.hp.mechafauna.entity.MechProjectile;
import com.hp.mechafauna.entity.MechStrikeZone;
import com.hp.mechafauna.entity.MechanicalDrone;
import com.hp.mechafauna.entity.MechanicalSpider;
import com.hp.mechafauna.entity.MechanicalTank;
import com.hp.mechafauna.entity.MechanicalWolf;
import com.hp.mechafauna.entity.MilitaryDrone;
import com.hp.mechafauna.entity.PrismBeam;
import com.hp.mechafauna.entity.PrismSentinel;
import com.hp.mechafauna.entity.RideableMechanicalWolf;
import com.hp.mechafauna.entity.SaucerLaserStrike;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {
	/**
	 * Each id string passed to m_20712_ below repeats this namespace plus the registered name.
	 */
	public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.f_256939_,
			"mechafauna");

	/**
	 * CREATURE category, unlike the MONSTER wolf below, though both pass the same m_20699_ and
	 * m_20702_ values.
	 */
	public static final RegistryObject<EntityType<RideableMechanicalWolf>> RIDEABLE_MECHANICAL_WOLF = ENTITY_TYPES.register("rideable_mechanical_wolf",
			() -> EntityType.Builder.m_20704_(RideableMechanicalWolf::new, MobCategory.CREATURE)
					.m_20699_(1.25F, 1.2F)
					.m_20702_(10)
					.m_20712_("mechafauna:rideable_mechanical_wolf"));
	public static final RegistryObject<EntityType<MechanicalWolf>> MECHANICAL_WOLF = ENTITY_TYPES.register("mechanical_wolf",
			() -> EntityType.Builder.m_20704_(MechanicalWolf::new, MobCategory.MONSTER)
					.m_20699_(1.25F, 1.2F)
					.m_20702_(10)
					.m_20712_("mechafauna:mechanical_wolf"));
	public static final RegistryObject<EntityType<MechanicalTank>> MECHANICAL_TANK = ENTITY_TYPES.register("mechanical_tank",
			() -> EntityType.Builder.m_20704_(MechanicalTank::new, MobCategory.MONSTER)
					.m_20699_(3.4614F, 2.7403F)
					.m_20702_(12)
					.m_20712_("mechafauna:mechanical_tank"));
	public static final RegistryObject<EntityType<MechanicalDrone>> MECHANICAL_DRONE = ENTITY_TYPES.register("mechanical_drone",
			() -> EntityType.Builder.m_20704_(MechanicalDrone::new, MobCategory.MONSTER)
					.m_20699_(2.4F, 1.4F)
					.m_20702_(12)
					.m_20712_("mechafauna:mechanical_drone"));
	/**
	 * Same builder values as MECHANICAL_DRONE; only the constructor differs.
	 */
	public static final RegistryObject<EntityType<MilitaryDrone>> MILITARY_DRONE = ENTITY_TYPES.register("military_drone",
			() -> EntityType.Builder.m_20704_(MilitaryDrone::new, MobCategory.MONSTER)
					.m_20699_(2.4F, 1.4F)
					.m_20702_(12)
					.m_20712_("mechafauna:military_drone"));
	public static final RegistryObject<EntityType<MechanicalSpider>> MECHANICAL_SPIDER = ENTITY_TYPES.register("mechanical_spider",
			() -> EntityType.Builder.m_20704_(MechanicalSpider::new, MobCategory.MONSTER)
					.m_20699_(1.35F, 0.9F)
					.m_20702_(10)
					.m_20712_("mechafauna:mechanical_spider"));
	public static final RegistryObject<EntityType<HeavyMech>> HEAVY_MECH = ENTITY_TYPES.register("heavy_mech",
			() -> EntityType.Builder.m_20704_(HeavyMech::new, MobCategory.MONSTER)
					.m_20699_(2.0F, 3.5F)
					.m_20702_(16)
					.m_20712_("mechafauna:heavy_mech"));
	public static final RegistryObject<EntityType<FlameCrawler>> FLAME_CRAWLER = ENTITY_TYPES.register("flame_crawler",
			() -> EntityType.Builder.m_20704_(FlameCrawler::new, MobCategory.MONSTER)
					.m_20699_(3.1F, 1.8F)
					.m_20702_(12)
					.m_20712_("mechafauna:flame_crawler"));
	public static final RegistryObject<EntityType<PrismSentinel>> PRISM_SENTINEL = ENTITY_TYPES.register("prism_sentinel",
			() -> EntityType.Builder.m_20704_(PrismSentinel::new, MobCategory.MONSTER)
					.m_20699_(1.45F, 1.55F)
					.m_20702_(12)
					.m_20712_("mechafauna:prism_sentinel"));
	/**
	 * The largest m_20699_ and m_20702_ values here, and the only living type that calls m_20717_.
	 */
	public static final RegistryObject<EntityType<FlyingSaucerBoss>> FLYING_SAUCER_BOSS = ENTITY_TYPES.register("flying_saucer_boss",
			() -> EntityType.Builder.m_20704_(FlyingSaucerBoss::new, MobCategory.MONSTER)
					.m_20699_(10.4F, 5.6F)
					.m_20702_(32)
					.m_20717_(1)
					.m_20712_("mechafauna:flying_saucer_boss"));
	/**
	 * First of four MISC types, none of which gets attributes in registerAttributes. This one,
	 * MECH_STRIKE_ZONE and PRISM_BEAM call m_20716_; MECH_PROJECTILE does not.
	 */
	public static final RegistryObject<EntityType<SaucerLaserStrike>> SAUCER_LASER_STRIKE = ENTITY_TYPES.register("saucer_laser_strike",
			() -> EntityType.Builder.<SaucerLaserStrike>m_20704_(SaucerLaserStrike::new, MobCategory.MISC)
					.m_20699_(0.1F, 0.1F)
					.m_20702_(64)
					.m_20717_(1)
					.m_20716_()
					.m_20712_("mechafauna:saucer_laser_strike"));
	/**
	 * Passes 20 to m_20717_ where the other MISC types pass 1, and adds m_20698_, as PRISM_BEAM
	 * does.
	 */
	public static final RegistryObject<EntityType<MechStrikeZone>> MECH_STRIKE_ZONE = ENTITY_TYPES.register("mech_strike_zone",
			() -> EntityType.Builder.<MechStrikeZone>m_20704_(MechStrikeZone::new, MobCategory.MISC)
					.m_20699_(0.1F, 0.1F)
					.m_20702_(10)
					.m_20717_(20)
					.m_20716_()
					.m_20698_()
					.m_20712_("mechafauna:mech_strike_zone"));
	public static final RegistryObject<EntityType<MechProjectile>> MECH_PROJECTILE = ENTITY_TYPES.register("mech_projectile",
			() -> EntityType.Builder.<MechProjectile>m_20704_(MechProjectile::new, MobCategory.MISC)
					.m_20699_(0.28F, 0.28F)
					.m_20702_(10)
					.m_20717_(1)
					.m_20712_("mechafauna:mech_projectile"));
	public static final RegistryObject<EntityType<PrismBeam>> PRISM_BEAM = ENTITY_TYPES.register("prism_beam",
			() -> EntityType.Builder.<PrismBeam>m_20704_(PrismBeam::new, MobCategory.MISC)
					.m_20716_()
					.m_20698_()
					.m_20699_(0.1F, 0.1F)
					.m_20702_(8)
					.m_20717_(1)
					.m_20712_("mechafauna:prism_beam"));

	/**
	 * Holder of static fields only; no instances.
	 */
	private ModEntities() {
	}

	/**
	 * One put per living type, ten in all. Each attribute builder is finished with m_22265_; a
	 * living type added above needs its own put here.
	 */
	public static void registerAttributes(EntityAttributeCreationEvent event) {
		event.put(RIDEABLE_MECHANICAL_WOLF.get(), RideableMechanicalWolf.createAttributes().m_22265_());
		event.put(MECHANICAL_WOLF.get(), MechanicalWolf.createAttributes().m_22265_());
		event.put(MECHANICAL_TANK.get(), MechanicalTank.createAttributes().m_22265_());
		event.put(MECHANICAL_DRONE.get(), MechanicalDrone.createAttributes().m_22265_());
		event.put(MILITARY_DRONE.get(), MilitaryDrone.createAttributes().m_22265_());
		event.put(MECHANICAL_SPIDER.get(), MechanicalSpider.createAttributes().m_22265_());
		event.put(HEAVY_MECH.get(), HeavyMech.createAttributes().m_22265_());
		event.put(FLAME_CRAWLER.get(), FlameCrawler.createAttributes().m_22265_());
		event.put(PRISM_SENTINEL.get(), PrismSentinel.createAttributes().m_22265_());
		event.put(FLYING_SAUCER_BOSS.get(), FlyingSaucerBoss.createAttributes().m_22265_());
	}
}
