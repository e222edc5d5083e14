/*
 * Runs the quest objectives of one site, keeping all progress in fields of its SiteRecord. start
 * prepares an objective: it spawns role-tagged mobs, places a marker stand, a lodestone or a cage,
 * and resets the counters. tick advances the checks that run over time for the primary quest and
 * then for the side quest. The event hooks (bound mob death, container use, block break) advance
 * the counters that respond to events. Mobs are found again by the site key and role strings in
 * their persistent data, and every completion passes through complete, which needs an online
 * player.
 */
package net.dalvadex.adventureengine.quest;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.block.AbstractCauldronBlock;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DecoratedPotBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.WallBannerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.dalvadex.adventureengine.data.ContentIndex;
import net.dalvadex.adventureengine.data.QuestTemplate;
import net.dalvadex.adventureengine.data.RankDefinition;
import net.dalvadex.adventureengine.opportunity.OpportunityService;
import net.dalvadex.adventureengine.opportunity.SiteGeometry;
import net.dalvadex.adventureengine.opportunity.SiteRecord;
import net.dalvadex.adventureengine.opportunity.WorldSitesData;

/**
 * Role strings are stored under OpportunityService.TAG_ROLE; findRole and onBoundDeath match on
 * them exactly.
 */
public final class QuestRuntime {
	public static final String ROLE_CLEAR = "clear";
	public static final String ROLE_WARD = "ward";
	public static final String ROLE_RESCUE = "rescue";
	public static final String ROLE_MARK = "mark";
	public static final String ROLE_WAVE = "wave";

	private QuestRuntime() {}

	/**
	 * Only the first objective kind that matches is set up. Counters are reset only when the
	 * template is the site's primary quest, so a side quest shares whatever questNeeded and
	 * questProgress the primary left.
	 */
	public static void start(ServerLevel level, ServerPlayer player, SiteRecord site,
			QuestTemplate template, BlockPos anchor) {
		if (template == null) return;
		QuestTemplate.Objective o = template.objective();
		RankDefinition rank = ContentIndex.rank(site.rankId);
		boolean primary = template.id().equals(site.primaryQuest);

		if (o.isClear()) {
			int count = o.requiredCount();
			if (primary) {
				site.questNeeded = count;
				site.questProgress = 0;
			}
			// A clear objective with no entity id spawns zombies.
			ResourceLocation type = o.entity().orElse(ResourceLocation.parse("minecraft:zombie"));
			// Mobs are laid out on a grid of three columns by offset. For example, a count of 5
			// fills indices 0 to 4 around the anchor.
			for (int i = 0; i < count; i++) {
				BlockPos spawn = offset(level, anchor, i);
				OpportunityService.spawnMob(level, site, type, rank, spawn, ROLE_CLEAR, 1.0D);
			}
			return;
		}
		if (o.isHold()) {
			if (primary) {
				// questNeeded is in seconds here; tick turns holdTicks into seconds for
				// questProgress.
				site.questNeeded = o.requiredHoldSeconds();
				site.questProgress = 0;
				site.holdTicks = 0;
				site.waveTicks = 0;
			}
			return;
		}
		if (o.isReach()) {
			// The marker goes on the legal leader anchor farthest from the player, or on the
			// player's own position if there is none.
			BlockPos target = pickMark(level, site, player.blockPosition());
			site.markPos = target;
			spawnMark(level, site, target);
			return;
		}
		if (o.isBreakFocus()) {
			// An existing matching block inside the site is used first. Otherwise a lodestone is
			// planted, and its id is recorded so focusGone can tell when it is replaced.
			BlockPos focus = findFocus(level, site, o);
			if (focus == null) {
				focus = pickMark(level, site, player.blockPosition());
				place(level, site, focus, Blocks.LODESTONE.defaultBlockState());
				site.markBlock = BuiltInRegistries.BLOCK.getKey(Blocks.LODESTONE);
			} else {
				site.markBlock = BuiltInRegistries.BLOCK.getKey(level.getBlockState(focus).getBlock());
			}
			site.markPos = focus;
			// The stand is spawned one block up so it does not sit inside the focus block.
			spawnMark(level, site, focus.above());
			return;
		}
		if (o.isRescue()) {
			BlockPos cage = pickMark(level, site, player.blockPosition());
			site.markPos = cage;
			// The bars go up before the captive spawns at the cage centre.
			buildCage(level, site, cage);
			ResourceLocation captive = o.entity().orElse(ResourceLocation.parse("minecraft:villager"));
			OpportunityService.spawnMob(level, site, captive, rank, cage, ROLE_RESCUE, 1.0D);
			return;
		}
		if (o.isProtect()) {
			// A given anchor is used; without one, the spot is chosen the same way as a marker.
			BlockPos spot = anchor != null ? anchor : pickMark(level, site, player.blockPosition());
			ResourceLocation protectee = o.entity().orElse(ResourceLocation.parse("minecraft:villager"));
			OpportunityService.spawnMob(level, site, protectee, rank, spot, ROLE_WARD, 1.0D);
			if (primary) {
				site.questNeeded = o.requiredHoldSeconds();
				site.holdTicks = 0;
			}
			return;
		}
		if (o.isSacrifice()) {
			// nothing to spawn; offerings are checked each tick
			return;
		}
		if (o.isOpen()) {
			if (primary) {
				// The count is floored at 1, so an open quest always needs at least one container.
				site.questNeeded = Math.max(1, o.requiredCount());
				site.questProgress = 0;
			}
			return;
		}
	}

	/**
	 * Works only while the site is ACCEPTED. The claimant may be offline, so player can be null.
	 * The primary template runs before the side template, and the data is marked dirty on every
	 * call, even when nothing changed.
	 */
	public static void tick(ServerLevel level, SiteRecord site) {
		if (site.state != SiteRecord.State.ACCEPTED) return;
		ServerPlayer player = site.claimant == null ? null
				: level.getServer().getPlayerList().getPlayer(site.claimant);
		tickTemplate(level, site, player, ContentIndex.quest(site.primaryQuest), true);
		site.sideQuest().map(ContentIndex::quest).ifPresent(side -> tickTemplate(level, site, player, side, false));
		WorldSitesData.get(level).setDirty();
	}

	private static void tickTemplate(ServerLevel level, SiteRecord site, ServerPlayer player,
			QuestTemplate template, boolean primary) {
		if (template == null) return;
		// A slot that is already done is never re-evaluated.
		if (primary ? site.primaryDone : site.sideDone) return;
		QuestTemplate.Objective o = template.objective();

		if (o.isOpen() && primary) {
			// questNeeded is only ever raised to the template count, never lowered.
			site.questNeeded = Math.max(site.questNeeded, o.requiredCount());
		}

		// Hold progress counts only while the claimant stands inside the site box. Each call adds
		// 20 ticks, which counts as one second. For example, 30 required seconds need 600
		// holdTicks, which is 30 such calls.
		if (o.isHold() && player != null && SiteGeometry.contains(site.box, player.blockPosition())) {
			site.holdTicks += 20;
			if (primary) site.questProgress = site.holdTicks / 20;
			if (o.waveCount() > 0 && o.waveEntity().isPresent()) {
				site.waveTicks += 20;
				// With 20 added per call, a wave spawns on every 15th call that counts toward the
				// hold.
				if (site.waveTicks >= 300) {
					site.waveTicks = 0;
					RankDefinition rank = ContentIndex.rank(site.rankId);
					// Waves spawn around the marker if there is one, otherwise around the player.
					BlockPos spot = site.markPos != null ? site.markPos : player.blockPosition();
					for (int i = 0; i < o.waveCount(); i++) {
						OpportunityService.spawnMob(level, site, o.waveEntity().get(), rank,
								offset(level, spot, i), ROLE_WAVE, 1.0D);
					}
				}
			}
			// The 20L makes the product long, so a large seconds value cannot overflow int.
			if (site.holdTicks >= o.requiredHoldSeconds() * 20L) complete(level, site, player, primary);
			return;
		}
		// Protect counts only while the ward is found near the box; the player does not need to be
		// present. A required time of 0 leaves protect to be ended only by the ward's death.
		if (o.isProtect() && o.requiredHoldSeconds() > 0 && findRole(level, site, ROLE_WARD) != null) {
			site.holdTicks += 20;
			if (primary) site.questProgress = site.holdTicks / 20;
			if (site.holdTicks >= o.requiredHoldSeconds() * 20L) complete(level, site, player, primary);
			return;
		}
		// closerThan is a strict distance test, so the player must be within 2 blocks of the
		// marker.
		if (o.isReach() && player != null && site.markPos != null
				&& player.blockPosition().closerThan(site.markPos, 2.0D)) {
			complete(level, site, player, primary);
			return;
		}
		// This catches a focus block that was removed or replaced without a break event reaching
		// onBlockBroken.
		if (o.isBreakFocus() && site.markPos != null && focusGone(level, site)) {
			complete(level, site, player, primary);
			return;
		}
		// Rescue completes once the captive stands outside the box. With no box, or no captive
		// found, it never completes here.
		if (o.isRescue()) {
			LivingEntity captive = findRole(level, site, ROLE_RESCUE);
			if (captive != null && site.box != null && !SiteGeometry.contains(site.box, captive.blockPosition())) {
				complete(level, site, player, primary);
			}
			return;
		}
		if (o.isSacrifice() && player != null) {
			RankDefinition rank = ContentIndex.rank(site.rankId);
			// A missing rank is treated as order 1 when choosing the accepted items.
			int order = rank == null ? 1 : rank.order();
			List<ResourceLocation> accepted = o.itemsForRankOrder(order);
			// Items are searched in the box padded by 4 blocks on each side.
			AABB area = aabb(site, 4);
			for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, area)) {
				ResourceLocation id = BuiltInRegistries.ITEM.getKey(item.getItem().getItem());
				// An accepted item counts when it rests on an offering spot, is in lava or is
				// burning. Only one item from the first matching stack is consumed for each
				// completion, and the entity is removed when its stack runs out.
				if (accepted.contains(id) && (isOfferingSpot(level, item.blockPosition()) || item.isInLava() || item.isOnFire())) {
					item.getItem().shrink(1);
					if (item.getItem().isEmpty()) item.discard();
					complete(level, site, player, primary);
					return;
				}
			}
		}
	}

	/**
	 * A ward or captive death fails the site only when the primary objective is protect or rescue;
	 * a side quest's ward or captive does not. Any other death counts as a clear if the mob is
	 * tagged clear or matches the primary clear type.
	 */
	public static void onBoundDeath(ServerLevel level, SiteRecord site, LivingEntity victim, ServerPlayer killer) {
		String role = victim.getPersistentData().getString(OpportunityService.TAG_ROLE);
		if (ROLE_WARD.equals(role)) {
			if (matches(site, true, QuestTemplate.Objective::isProtect)) {
				OpportunityService.fail(level, site, killer);
			}
			return;
		}
		if (ROLE_RESCUE.equals(role)) {
			if (matches(site, true, QuestTemplate.Objective::isRescue)) {
				OpportunityService.fail(level, site, killer);
			}
			return;
		}
		if (ROLE_CLEAR.equals(role) || matchesClearType(site, victim)) {
			addClear(level, site, killer);
		}
	}

	/**
	 * Opened containers are deduplicated by SiteGeometry.containerKey rather than by the raw
	 * position, so reopening the same container adds nothing.
	 */
	public static void onContainerUsed(ServerLevel level, SiteRecord site, ServerPlayer player, BlockPos pos) {
		if (!matchesEither(site, QuestTemplate.Objective::isOpen)) return;
		BlockState state = level.getBlockState(pos);
		if (!SiteGeometry.isContainer(state)) return;
		BlockPos key = SiteGeometry.containerKey(state, pos);
		if (site.openedPos.contains(key)) return;
		site.openedPos.add(key);
		creditOpen(level, site, player);
	}

	/**
	 * Returns true for any loot-container entity while an open quest is active, even one already
	 * counted; returns false when the entity is not handled.
	 */
	public static boolean onEntityContainerUsed(ServerLevel level, SiteRecord site, ServerPlayer player, Entity entity) {
		if (!matchesEither(site, QuestTemplate.Objective::isOpen)) return false;
		if (!SiteGeometry.isLootContainer(entity)) return false;
		if (site.openedEntities.contains(entity.getUUID())) return true;
		site.openedEntities.add(entity.getUUID());
		creditOpen(level, site, player);
		return true;
	}

	private static void creditOpen(ServerLevel level, SiteRecord site, ServerPlayer player) {
		// Progress is recomputed from the sizes of both sets rather than incremented, so it always
		// equals the number of distinct containers opened.
		site.questProgress = site.openedPos.size() + site.openedEntities.size();
		WorldSitesData.get(level).setDirty();
		// When questNeeded is 0, the threshold becomes 1.
		if (site.questProgress >= Math.max(1, site.questNeeded)) {
			completeMatching(level, site, player, QuestTemplate.Objective::isOpen);
		} else {
			OpportunityService.syncHud(player, site);
		}
	}

	/**
	 * Breaking the recorded focus position completes a break-focus quest in either slot. Otherwise
	 * a broken container or decorated pot goes through onContainerUsed, which checks the state
	 * again with SiteGeometry.isContainer.
	 */
	public static void onBlockBroken(ServerLevel level, SiteRecord site, ServerPlayer player, BlockPos pos) {
		if (site.markPos != null && site.markPos.equals(pos)
				&& matchesEither(site, QuestTemplate.Objective::isBreakFocus)) {
			completeMatching(level, site, player, QuestTemplate.Objective::isBreakFocus);
			return;
		}
		if (SiteGeometry.isContainer(level.getBlockState(pos)) || level.getBlockState(pos).getBlock()
				instanceof DecoratedPotBlock) {
			onContainerUsed(level, site, player, pos);
		}
	}

	/**
	 * The item label from the objective is preferred. Failing that, the id path is used with
	 * underscores turned to spaces. The counter is added only for the accepted primary quest with
	 * a positive target. For example, progress 2 of 5 gives "clear camp  2/5".
	 */
	public static String liveLabel(QuestTemplate template, SiteRecord site) {
		if (template == null) return "-";
		RankDefinition rank = ContentIndex.rank(site.rankId);
		int order = rank == null ? 1 : rank.order();
		String item = template.objective().itemQuestLabel(order, site.findItem);
		String base = item != null ? item : template.id().getPath().replace('_', ' ');
		if (site.state == SiteRecord.State.ACCEPTED && template.id().equals(site.primaryQuest)) {
			if (site.questNeeded > 0) {
				return base + "  " + site.questProgress + "/" + site.questNeeded;
			}
			return base;
		}
		return base;
	}

	public static boolean hasRole(ServerLevel level, SiteRecord site, String role) {
		return findRole(level, site, role) != null;
	}

	/**
	 * A block is removed, then restored from the snapshot when one exists (a planted block outside
	 * the snapshot's box stays removed). The list is then emptied, so a second call does nothing.
	 */
	public static void restorePlanted(ServerLevel level, SiteRecord site) {
		for (BlockPos pos : site.planted) {
			level.removeBlock(pos, false);
			if (site.snapshot != null) {
				site.snapshot.restoreCapsule(level, pos, 2);
			}
		}
		site.planted.clear();
	}

	/**
	 * Completion needs an online player. Callers that retry every tick (reach, break focus,
	 * rescue, sacrifice) complete later, once the claimant is back.
	 */
	private static void complete(ServerLevel level, SiteRecord site, ServerPlayer player, boolean primary) {
		if (player == null) return;
		if (primary) OpportunityService.completePrimary(level, site, player);
		else OpportunityService.completeSide(level, site, player);
	}

	private static void completeMatching(ServerLevel level, SiteRecord site, ServerPlayer player,
			Predicate<QuestTemplate.Objective> test) {
		// The primary slot is tested first, so when both slots match, a single call completes only
		// the primary.
		if (matches(site, true, test)) complete(level, site, player, true);
		else if (matches(site, false, test)) complete(level, site, player, false);
	}

	private static boolean matches(SiteRecord site, boolean primary,
			Predicate<QuestTemplate.Objective> test) {
		QuestTemplate template = primary ? ContentIndex.quest(site.primaryQuest)
				: site.sideQuest().map(ContentIndex::quest).orElse(null);
		return template != null && test.test(template.objective());
	}

	private static boolean matchesEither(SiteRecord site,
			Predicate<QuestTemplate.Objective> test) {
		return matches(site, true, test) || matches(site, false, test);
	}

	private static void addClear(ServerLevel level, SiteRecord site, ServerPlayer player) {
		// clear kills count toward a clear quest in either slot
		if (!matchesEither(site, QuestTemplate.Objective::isClear)) return;
		// A side clear quest increments this same shared counter, whose target start sets only for
		// the primary.
		site.questProgress++;
		WorldSitesData.get(level).setDirty();
		if (site.questProgress >= Math.max(1, site.questNeeded)) {
			completeMatching(level, site, player, QuestTemplate.Objective::isClear);
		} else if (player != null) {
			OpportunityService.syncHud(player, site);
		}
	}

	private static boolean matchesClearType(SiteRecord site, LivingEntity victim) {
		QuestTemplate template = ContentIndex.quest(site.primaryQuest);
		// Unlabelled kills count only toward a primary clear quest, and only for victims standing
		// inside the site box.
		if (template == null || !template.objective().isClear() || site.box == null) return false;
		if (!SiteGeometry.contains(site.box, victim.blockPosition())) return false;
		// With no entity id on the objective, any Enemy counts.
		return template.objective().entity()
				.map(id -> BuiltInRegistries.ENTITY_TYPE.getKey(victim.getType()).equals(id))
				.orElse(victim instanceof Enemy);
	}

	private static boolean focusGone(ServerLevel level, SiteRecord site) {
		BlockState state = level.getBlockState(site.markPos);
		// Air always counts as gone. Without a recorded markBlock, only air counts.
		if (state.isAir()) return true;
		if (site.markBlock == null) return false;
		return !matchesFocus(state, site.markBlock);
	}

	private static BlockPos findFocus(ServerLevel level, SiteRecord site, QuestTemplate.Objective o) {
		// Returns null when the site has no box or the objective names no block; otherwise the
		// first match from scanBlocks is used.
		if (site.box == null || o.breakBlock().isEmpty()) return null;
		ResourceLocation wanted = o.breakBlock().get();
		List<BlockPos> matches = SiteGeometry.scanBlocks(level, site.box, 4,
				state -> matchesFocus(state, wanted), 8);
		return matches.isEmpty() ? null : matches.getFirst();
	}

	private static boolean matchesFocus(BlockState state, ResourceLocation wanted) {
		// Banner colours must match, but wall and standing forms are treated alike. For example,
		// "red_wall_banner" becomes "red_banner" and matches a wanted "red_banner".
		if (state.is(BuiltInRegistries.BLOCK.get(wanted))) return true;
		String wantedPath = wanted.getPath();
		String actualPath = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
		if (wantedPath.endsWith("_banner") && (state.getBlock() instanceof BannerBlock
				|| state.getBlock() instanceof WallBannerBlock)) {
			return actualPath.replace("_wall_banner", "_banner").equals(wantedPath);
		}
		return false;
	}

	private static void spawnMark(ServerLevel level, SiteRecord site, BlockPos pos) {
		// The stand is tagged with the site key and the mark role so it can be traced to this
		// site. It is invisible, glowing, named, silent, invulnerable and unaffected by gravity.
		ArmorStand stand = EntityType.ARMOR_STAND
				.spawn(level, pos, MobSpawnType.EVENT);
		if (stand == null) return;
		stand.getPersistentData().putString(OpportunityService.TAG_SITE, site.key);
		stand.getPersistentData().putString(OpportunityService.TAG_ROLE, ROLE_MARK);
		stand.setInvisible(true);
		stand.setNoGravity(true);
		stand.setGlowingTag(true);
		stand.setCustomName(Component.translatable("adventure_engine.mob.mark"));
		stand.setCustomNameVisible(true);
		stand.setSilent(true);
		stand.setInvulnerable(true);
	}

	/**
	 * Fills a 3x3 ring up to two blocks above the feet and adds a roof block over the centre. The
	 * centre cells at heights 0 and 1 stay open for the captive, so at most 25 bars are placed,
	 * and only into air.
	 */
	private static void buildCage(ServerLevel level, SiteRecord site, BlockPos feet) {
		for (int dx = -1; dx <= 1; dx++) {
			for (int dz = -1; dz <= 1; dz++) {
				for (int dy = 0; dy <= 2; dy++) {
					if (dx == 0 && dz == 0 && dy < 2) continue;
					BlockPos pos = feet.offset(dx, dy, dz);
					if (level.getBlockState(pos).isAir()) {
						place(level, site, pos, Blocks.IRON_BARS.defaultBlockState());
					}
				}
			}
		}
	}

	private static void place(ServerLevel level, SiteRecord site, BlockPos pos, BlockState state) {
		// Only air or existing iron bars are overwritten. Every position written is recorded in
		// planted so restorePlanted can undo it.
		if (level.getBlockState(pos).isAir() || level.getBlockState(pos).getBlock()
				instanceof IronBarsBlock) {
			level.setBlock(pos, state, Block.UPDATE_ALL);
			site.planted.add(pos.immutable());
		}
	}

	/**
	 * Anchors that are not legal spawn spots are dropped. Of the rest, the one farthest from
	 * fallback is returned, or fallback itself when none are left.
	 */
	private static BlockPos pickMark(ServerLevel level, SiteRecord site, BlockPos fallback) {
		return site.leaderAnchors.stream()
				.filter(p -> SiteGeometry.isLegalSpawn(level, p))
				.max(Comparator.comparingDouble(p -> p.distSqr(fallback)))
				.orElse(fallback);
	}

	private static BlockPos offset(ServerLevel level, BlockPos base, int index) {
		// The index maps to x = index % 3 - 1 and z = index / 3 - 1. For example, 0 gives (-1,
		// -1), 4 gives (0, 0) and 9 gives (-1, 2). An illegal cell falls back to base, so mobs can
		// stack there.
		BlockPos at = base.offset(index % 3 - 1, 0, index / 3 - 1);
		return SiteGeometry.isLegalSpawn(level, at) ? at : base;
	}

	private static LivingEntity findRole(ServerLevel level, SiteRecord site, String role) {
		// Searches the box padded by 16 blocks and returns the first entity carrying both this
		// site's key and the role.
		for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, aabb(site, 16))) {
			if (site.key.equals(living.getPersistentData().getString(OpportunityService.TAG_SITE))
					&& role.equals(living.getPersistentData().getString(OpportunityService.TAG_ROLE))) {
				return living;
			}
		}
		return null;
	}

	private static boolean isOfferingSpot(ServerLevel level, BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		BlockState under = level.getBlockState(pos.below());
		// Lava, soul fire, a soul campfire or any cauldron counts, either at the item's block or
		// directly beneath it.
		return state.is(Blocks.LAVA) || state.is(Blocks.SOUL_FIRE) || state.is(Blocks.SOUL_CAMPFIRE)
				|| under.is(Blocks.SOUL_CAMPFIRE)
				|| state.getBlock() instanceof AbstractCauldronBlock
				|| under.getBlock() instanceof AbstractCauldronBlock;
	}

	private static AABB aabb(SiteRecord site, int pad) {
		// Without a box, a unit box at the origin is returned.
		if (site.box == null) return new AABB(0, 0, 0, 1, 1, 1);
		// The max corner gets one extra block so the highest block coordinates are covered. For
		// example, minX 0 and maxX 10 with a pad of 4 give the range -4 to 15.
		return new AABB(site.box.minX() - pad, site.box.minY() - pad, site.box.minZ() - pad,
				site.box.maxX() + pad + 1, site.box.maxY() + pad + 1, site.box.maxZ() + pad + 1);
	}
}
