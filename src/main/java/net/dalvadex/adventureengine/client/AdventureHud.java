/*
 * Keeps the client's copy of the site plaque and the centred notice, and draws both from one GUI
 * layer every frame. applyHud takes server state, and a change in site, zone, state or hint
 * restarts the fade clock. A NONE zone starts a fade-out, during which the last plaque keeps
 * drawing until renderPlaque clears it. applyNotice and applyAftermath share one notice slot, so a
 * newer notice replaces the older one and restarts its timeline. All timing uses wall-clock
 * milliseconds, and the expand animation advances by measured frame time.
 */
package net.dalvadex.adventureengine.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.dalvadex.adventureengine.AdventureEngineClient;
import net.dalvadex.adventureengine.network.OpenAftermathS2CPayload;
import net.dalvadex.adventureengine.network.ScreenNoticeS2CPayload;
import net.dalvadex.adventureengine.network.SiteHudS2CPayload;
import net.dalvadex.adventureengine.opportunity.SiteZone;

/**
 * HUD-facing state and layout only: the site plaque and the centred screen notice.
 * All state arrives through payloads.
 */
public final class AdventureHud {
    private static final long FADE_IN_MS = 420;
    private static final long FADE_OUT_MS = 320;
    private static final long NOTICE_FADE_IN_MS = 380;
    private static final long NOTICE_HOLD_MS = 2200;
    private static final long NOTICE_FADE_OUT_MS = 480;
    private static final int COMPACT_HEIGHT = 80;
    private static final int EXPANDED_HEIGHT = 168;
    private static final int WIDTH = 252;

    /**
     * Holds the payload being painted. During a fade-out it keeps the last visible state, not the
     * incoming NONE payload.
     */
    private static SiteHudS2CPayload drawn = SiteHudS2CPayload.CLEAR;
    /**
     * Holds the composite of the fields whose change restarts the fade. Updates that keep the same
     * key, such as a new purse or time value, swap in without a new fade.
     */
    private static String fadeKey = "";
    private static long fadeAtMs;
    private static boolean fadingOut;
    /**
     * Expansion progress from 0 to 1, which eases toward 1 while the expand key is held.
     */
    private static float expand;
    /**
     * Stays 0 until the first plaque frame, which then assumes a 16 ms step.
     */
    private static long lastFrameMs;

    private static Component noticeTitle;
    private static Component noticeSub;
    private static long noticeAtMs;

    private AdventureHud() {}

    public static void applyHud(SiteHudS2CPayload payload) {
        SiteHudS2CPayload next = payload == null ? SiteHudS2CPayload.CLEAR : payload;
        String key = next.siteKey() + "|" + next.zone() + "|" + next.state() + "|" + next.hintKey();
        if (!key.equals(fadeKey)) {
            fadeKey = key;
            fadeAtMs = System.currentTimeMillis();
            // On a NONE zone, drawn keeps the previous payload so it can fade out. Repeated NONE
            // payloads with the same key are ignored by the else branch.
            fadingOut = SiteZone.NONE.name().equals(next.zone());
            if (!fadingOut) drawn = next;
        } else if (!fadingOut) {
            drawn = next;
        }
    }

    public static void applyNotice(ScreenNoticeS2CPayload payload) {
        noticeTitle = Component.translatable(payload.titleKey());
        // An empty subtitleArg means the subtitle is translated with no format argument.
        noticeSub = payload.subtitleArg().isEmpty()
                ? Component.translatable(payload.subtitleKey())
                : Component.translatable(payload.subtitleKey(), payload.subtitleArg());
        noticeAtMs = System.currentTimeMillis();
    }

    public static void applyAftermath(OpenAftermathS2CPayload recap) {
        noticeTitle = Component.literal(recap.headline());
        String sub = recap.detail();
        // Joins the non-empty parts with a middle-dot separator. An empty detail with xpLine "+40
        // XP" gives just "+40 XP", and both present give "detail  ·  +40 XP".
        if (!recap.xpLine().isEmpty()) sub = sub.isEmpty() ? recap.xpLine() : sub + "  ·  " + recap.xpLine();
        if (!recap.extra().isEmpty()) sub = sub.isEmpty() ? recap.extra() : sub + "  ·  " + recap.extra();
        noticeSub = Component.literal(sub);
        noticeAtMs = System.currentTimeMillis();
        // Plays the challenge-complete toast sound on success and the toast-out sound otherwise,
        // both at pitch 1.
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(
                recap.success() ? SoundEvents.UI_TOAST_CHALLENGE_COMPLETE : SoundEvents.UI_TOAST_OUT, 1F));
    }

    public static boolean hasActivePlaque() {
        // A plaque that is fading out counts as inactive, so the keys stop acting as soon as NONE
        // arrives even though the plaque is still visible.
        return drawn != null && !SiteZone.NONE.name().equals(drawn.zone()) && !fadingOut && !drawn.siteKey().isEmpty();
    }

    public static String activeSiteKey() {
        return hasActivePlaque() ? drawn.siteKey() : "";
    }

    public static AABB creativeSiteBox() {
        // Site bounds are inclusive block coordinates, so 1 is added to each max to enclose the
        // last block. Null is returned whenever the site key is empty, as after CLEAR, while zone
        // and fading are not checked.
        return drawn == null || drawn.siteKey().isEmpty() ? null : new AABB(drawn.minX(), drawn.minY(),
                drawn.minZ(), drawn.maxX() + 1, drawn.maxY() + 1, drawn.maxZ() + 1);
    }

    public static int creativeBoxColor() {
        // A null drawn falls back to "", which parseZone maps to NONE and therefore to MUTED.
        return AdventureChrome.zoneColor(AdventureChrome.parseZone(drawn == null ? "" : drawn.zone()));
    }

    public static boolean isOffered() {
        return hasActivePlaque() && drawn.isOffered();
    }

    public static boolean canLeave() {
        return hasActivePlaque() && (drawn.isOffered() || drawn.isAccepted());
    }

    public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui) return;
        long now = System.currentTimeMillis();
        // The notice is painted first, so an overlapping plaque draws on top of it.
        renderNotice(graphics, mc, now);
        renderPlaque(graphics, mc, now);
    }

    private static void renderPlaque(GuiGraphics graphics, Minecraft mc, long now) {
        // A NONE zone outside a fade-out means there is nothing to show.
        if (drawn == null || (SiteZone.NONE.name().equals(drawn.zone()) && !fadingOut)) return;
        float alpha;
        if (fadingOut) {
            // Fade-out is linear, so 160 ms into the 320 ms fade gives an alpha of 0.5.
            alpha = 1F - Mth.clamp((now - fadeAtMs) / (float) FADE_OUT_MS, 0F, 1F);
            // Once the plaque is nearly transparent, state resets to CLEAR and the expansion
            // collapses, so the next plaque starts compact.
            if (alpha <= 0.01F) {
                drawn = SiteHudS2CPayload.CLEAR;
                fadingOut = false;
                expand = 0F;
                return;
            }
        } else {
            // Fade-in is eased, so 210 ms of 420 ms gives t = 0.5 and an alpha of 0.75.
            alpha = easeOut(Mth.clamp((now - fadeAtMs) / (float) FADE_IN_MS, 0F, 1F));
        }

        SiteZone zone = AdventureChrome.parseZone(drawn.zone());
        if (zone == SiteZone.NONE) return;
        // The frame delta is in seconds and capped at 50 ms, so a stalled frame cannot make the
        // expansion jump.
        float dt = lastFrameMs == 0 ? 0.016F : Mth.clamp((now - lastFrameMs) / 1000F, 0F, 0.05F);
        lastFrameMs = now;
        boolean holding = !fadingOut && !drawn.isCooldown()
                && mc.screen == null && AdventureEngineClient.EXPAND.isDown();
        float target = holding ? 1F : 0F;
        // Each frame closes a share of the remaining gap. A 16 ms frame closes 16% of it, and the
        // 50 ms cap closes at most half.
        expand += (target - expand) * Math.min(1F, dt * 10F);
        // Cooldown plaques never expand, even if expand had grown before.
        if (drawn.isCooldown()) expand = 0F;
        float open = easeOut(Mth.clamp(expand, 0F, 1F));

        int compactHeight = drawn.isCooldown() ? COMPACT_HEIGHT - 26 : COMPACT_HEIGHT;
        // A cooldown plaque is 26 pixels shorter when compact. With the normal compact height of
        // 80 and open at 0.5, the height is 80 + round(88 × 0.5) = 124.
        int height = compactHeight + Math.round((EXPANDED_HEIGHT - compactHeight) * open);
        int x = 10;
        // The plaque moves down to y 78 while the debug overlay is shown, keeping it clear of that
        // text.
        int y = mc.getDebugOverlay().showDebugScreen() ? 78 : 10;
        AdventureChrome.plaque(graphics, x, y, WIDTH, height, drawn.revenge(), alpha);

        String label = drawn.revenge() ? "GRUDGE"
                : drawn.isCooldown() ? "COMPLETE" : drawn.isAccepted() ? "CONTRACT" : "ADVENTURE";
        // This runs after the revenge check, so a cooldown plaque whose primary quest is
        // unfinished reads COLD even on a grudge site.
        if (drawn.isCooldown() && !drawn.primaryDone()) label = "COLD";
        AdventureChrome.label(graphics, mc.font, Component.literal(label), x + 12, y + 7,
                AdventureChrome.GOLD, alpha);
        if (!drawn.rank().isEmpty()) {
            int rankWidth = mc.font.width(drawn.rank());
            // The rank is right-aligned 10 pixels inside the plaque's right edge.
            AdventureChrome.label(graphics, mc.font, Component.literal(drawn.rank()),
                    x + WIDTH - 10 - rankWidth, y + 7, AdventureChrome.AMBER, alpha);
        }
        AdventureChrome.label(graphics, mc.font,
                Component.literal(AdventureChrome.titleCase(drawn.title())), x + 12, y + 28,
                AdventureChrome.IVORY, alpha);

        // Cooldown plaques stop after the header, title and hint line, with no binds and no detail
        // rows.
        if (drawn.isCooldown()) {
            AdventureChrome.label(graphics, mc.font,
                    Component.translatable(drawn.hintKey(), drawn.hintArg()), x + 12, y + 42,
                    drawn.primaryDone() ? 0xFF8FD18A : AdventureChrome.MUTED, alpha);
            return;
        }
        if (drawn.isAccepted()) {
            AdventureChrome.label(graphics, mc.font, questLine(drawn.primary(), drawn.primaryDone()),
                    x + 12, y + 42, drawn.primaryDone() ? 0xFF8FD18A : AdventureChrome.IVORY, alpha);
            AdventureChrome.label(graphics, mc.font,
                    Component.translatable("adventure_engine.hud.zone.active", drawn.hintArg()),
                    x + 12, y + 54, AdventureChrome.zoneColor(zone), alpha);
        } else {
            AdventureChrome.label(graphics, mc.font, Component.translatable(drawn.hintKey(), drawn.hintArg()),
                    x + 12, y + 42, AdventureChrome.zoneColor(zone), alpha);
            drawBinds(graphics, mc, x, y + 56, alpha);
        }

        // While the plaque is mostly collapsed, a hold-to-expand hint replaces the detail rows.
        if (open <= 0.08F) {
            AdventureChrome.label(graphics, mc.font,
                    Component.translatable("adventure_engine.hud.bind.hold",
                            keyName(AdventureEngineClient.EXPAND)), x + 12, y + 68,
                    AdventureChrome.MUTED, alpha);
            return;
        }

        // Detail rows fade with both the plaque alpha and the expansion, so they appear only as
        // the plaque opens.
        float detailAlpha = alpha * open;
        int row = y + 74;
        drawRow(graphics, mc, x, row, "PRIMARY", questStatus(drawn.primary(), drawn.primaryDone()), detailAlpha);
        drawRow(graphics, mc, x, row + 14, "SIDE", questStatus(drawn.side(), drawn.sideDone()), detailAlpha);
        // The row label is chosen from the threat text's prefix, not from a separate field.
        String threatLabel = drawn.threat().startsWith("Sacrifice") || drawn.threat().startsWith("Find ")
                ? "OFFER" : "THREAT";
        drawRow(graphics, mc, x, row + 32, threatLabel, drawn.threat(), detailAlpha);
        drawRow(graphics, mc, x, row + 46, "PURSE", drawn.purse(), detailAlpha);
        // The TIME row shows hintArg, the same argument used in the zone line above.
        drawRow(graphics, mc, x, row + 60, "TIME", drawn.hintArg(), detailAlpha);
        if (drawn.isOffered()) {
            // For an offered plaque, the binds are repeated 16 pixels above the expanded plaque's
            // bottom edge.
            drawBinds(graphics, mc, x, y + height - 16, detailAlpha);
        } else if (drawn.isAccepted()) {
            AdventureChrome.label(graphics, mc.font,
                    Component.translatable("adventure_engine.hud.bind.abandon",
                            keyName(AdventureEngineClient.LEAVE)), x + 12, y + height - 16,
                    AdventureChrome.MUTED, detailAlpha);
        }
    }

    private static void drawBinds(GuiGraphics graphics, Minecraft mc, int x, int y, float alpha) {
        // This colour is display only. Whether the accept key sends anything is decided by
        // isOffered in the client tick.
        int accept = drawn.canAccept() ? 0xFF8FD18A : AdventureChrome.MUTED;
        AdventureChrome.label(graphics, mc.font,
                Component.translatable("adventure_engine.hud.bind.accept", keyName(AdventureEngineClient.ACCEPT)),
                x + 12, y, accept, alpha);
        AdventureChrome.label(graphics, mc.font,
                Component.translatable("adventure_engine.hud.bind.leave", keyName(AdventureEngineClient.LEAVE)),
                x + 118, y, 0xFFE07A6A, alpha);
    }

    private static void drawRow(GuiGraphics graphics, Minecraft mc, int x, int y,
            String label, String value, float alpha) {
        AdventureChrome.label(graphics, mc.font, Component.literal(label), x + 12, y,
                AdventureChrome.GOLD, alpha);
        AdventureChrome.label(graphics, mc.font,
                Component.literal(AdventureChrome.titleCase(value)), x + 76, y, 0xFFE8E0D4, alpha);
    }

    private static Component questLine(String quest, boolean done) {
        return Component.translatable(done ? "adventure_engine.hud.quest.done"
                : "adventure_engine.hud.quest.open", AdventureChrome.titleCase(quest));
    }

    private static String questStatus(String quest, boolean done) {
        // A null, blank or "-" quest shows as "-".
        if (quest == null || quest.isBlank() || "-".equals(quest)) return "-";
        return AdventureChrome.titleCase(quest) + (done ? "  done" : "");
    }

    private static String keyName(KeyMapping mapping) {
        // Uses the player's current binding, so a rebound key shows its new name.
        return mapping.getTranslatedKeyMessage().getString();
    }

    private static void renderNotice(GuiGraphics graphics, Minecraft mc, long now) {
        if (noticeTitle == null) return;
        long elapsed = now - noticeAtMs;
        long total = NOTICE_FADE_IN_MS + NOTICE_HOLD_MS + NOTICE_FADE_OUT_MS;
        // The whole timeline is 380 + 2200 + 480 = 3060 ms, after which the notice slot is
        // cleared.
        if (elapsed >= total) {
            noticeTitle = null;
            noticeSub = null;
            return;
        }
        float alpha;
        if (elapsed < NOTICE_FADE_IN_MS) {
            alpha = easeOut(elapsed / (float) NOTICE_FADE_IN_MS);
        } else if (elapsed < NOTICE_FADE_IN_MS + NOTICE_HOLD_MS) {
            alpha = 1F;
        } else {
            // Fade-out is linear, so 240 ms into the 480 ms fade-out gives an alpha of 0.5.
            alpha = 1F - (float) (elapsed - NOTICE_FADE_IN_MS - NOTICE_HOLD_MS) / NOTICE_FADE_OUT_MS;
        }
        Component title = noticeTitle;
        Component subtitle = noticeSub == null ? Component.empty() : noticeSub;
        int w = mc.font.width(title);
        int sw = mc.font.width(subtitle);
        // The box is at least 180 pixels wide, otherwise the widest line plus 14 pixels on each
        // side, and it is centred horizontally.
        int width = Math.max(180, Math.max(w, sw) + 28);
        int x = (graphics.guiWidth() - width) / 2;
        int y = 18;
        graphics.fill(x, y, x + width, y + 36, AdventureChrome.withAlpha(0xC0101018, alpha));
        graphics.fill(x, y, x + width, y + 1, AdventureChrome.withAlpha(AdventureChrome.GOLD, alpha));
        graphics.drawString(mc.font, title, x + (width - w) / 2, y + 7,
                AdventureChrome.withAlpha(AdventureChrome.IVORY, alpha), false);
        graphics.drawString(mc.font, subtitle, x + (width - sw) / 2, y + 20,
                AdventureChrome.withAlpha(AdventureChrome.AMBER, alpha), false);
    }

    private static float easeOut(float t) {
        // Quadratic ease-out, so input 0.5 gives 0.75 and input 1 gives 1.
        return 1F - (1F - t) * (1F - t);
    }
}
