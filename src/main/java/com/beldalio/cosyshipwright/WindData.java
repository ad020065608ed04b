/*
 * Holds one world-wide wind as saved data in the overworld's storage. Each tick counts the timer
 * down; on expiry a new target direction and strength are picked, and current values creep toward
 * them at a small fixed rate. set moves current and target at once. Missing saved fields fall back
 * to the no-argument constructor's defaults.
 */
package com.beldalio.cosyshipwright;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * The wind over the world: one wind, kept with the overworld, drifting toward a random target that changes when its
 * timer runs out.
 */
public class WindData extends SavedData {

	public static final Codec<WindData> CODEC = RecordCodecBuilder.create(i -> i.group(
			Codec.FLOAT.optionalFieldOf("direction", 225F).forGetter(w -> w.direction),
			Codec.FLOAT.optionalFieldOf("strength", 0.6F).forGetter(w -> w.strength),
			Codec.FLOAT.optionalFieldOf("target_direction", 225F).forGetter(w -> w.targetDirection),
			Codec.FLOAT.optionalFieldOf("target_strength", 0.6F).forGetter(w -> w.targetStrength),
			Codec.INT.optionalFieldOf("timer", 2400).forGetter(w -> w.timer)
		).apply(i, WindData::new));
	public static final SavedDataType<WindData> TYPE = new SavedDataType<>(CosyShipwright.id("wind"),
			WindData::new, CODEC, null);

	private float direction;
	private float strength;
	private float targetDirection;
	private float targetStrength;
	private int timer;

	public WindData() {
		this(225, 0.6F, 225, 0.6F, 2400);
	}

	public WindData(float direction, float strength, float targetDirection, float targetStrength, int timer) {
		this.direction = direction;
		this.strength = strength;
		this.targetDirection = targetDirection;
		this.targetStrength = targetStrength;
		this.timer = timer;
	}

	public static WindData get(MinecraftServer server) {
		// Creates the default wind through WindData::new when the overworld has none saved.
		return server.overworld().getDataStorage().computeIfAbsent(TYPE);
	}

	public float direction() {
		return direction;
	}

	public float strength() {
		return strength;
	}

	public void set(float direction, float strength) {
		// Direction is wrapped to -180..180 and strength held in 0.2 to 1.0; targets match, so the
		// wind holds until the timer next runs out.
		this.direction = Mth.wrapDegrees(direction);
		this.strength = Math.clamp(strength, 0.2F, 1.0F);
		this.targetDirection = this.direction;
		this.targetStrength = this.strength;
		setDirty();
	}

	public void tick(RandomSource random) {
		if (--timer <= 0) {
			// New timer of 2400 to 5999 ticks; the target lies within 60 degrees either side of
			// the current direction, strength from 0.3 up to but not reaching 1.0.
			timer = 2400 + random.nextInt(3600);
			targetDirection = Mth.wrapDegrees(direction + (random.nextFloat() - 0.5F) * 120);
			targetStrength = 0.3F + random.nextFloat() * 0.7F;
		}
		// Wrapping the difference takes the short way: from 170 toward -170, d is 20, so direction
		// gains 0.02 per tick through 180.
		float d = Mth.wrapDegrees(targetDirection - direction);
		direction = Mth.wrapDegrees(direction + Math.clamp(d, -0.02F, 0.02F));
		// At most 0.0002 per tick, so going from 0.3 to 1.0 takes 3500 ticks.
		strength += Math.clamp(targetStrength - strength, -0.0002F, 0.0002F);
		// Marked dirty only when the timer lands on a multiple of 200, not every tick.
		if (timer % 200 == 0) {
			setDirty();
		}
	}
}
