/*
 * A client-side party screen draws a fixed-size panel with one of three views and a footer of
 * actions. The views are a searchable, scrollable list of online players, the roster of the local
 * party, and pending invitations; the footer's buttons depend on the view and on whether the local
 * player leads. While it draws, method_25394 rebuilds the hotspots list each frame, and
 * method_25402 runs the first hotspot under the cursor, so a click acts on what was last drawn.
 * Party data is read from PartyClientState and ServerSettingsClientState every frame, and requests
 * go out through PartyNetwork. Kick and disband need two clicks, tracked in three fields that
 * lapse after CONFIRM_TIMEOUT_MS.
 */
package net.ralledor.novateams.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.minecraft.class_640;
import net.ralledor.core.style.NovaStyle;
import net.ralledor.core.style.ThemeManager;
import net.ralledor.novateams.party.TeamClass;

/**
 * Party management screen: player list, roster and invitations.
 */
@Environment(EnvType.CLIENT)
public class PartyScreen extends class_437 {

    /**
     * The panel has a fixed size and every position is offset from panelX/panelY, so the body area
     * always ends at panelY + 188 (220 - FOOTER_H - PAD) whatever the window size.
     */
    private static final int PANEL_W = 260;
    private static final int PANEL_H = 220;
    private static final int PAD = 8;
    private static final int ROW_H = 22;
    private static final int HEAD = 16;
    private static final int FOOTER_H = 24;
    private static final float FOOTER_TEXT_SCALE = 0.80f;
    private static final int FOOTER_BTN_PAD = 4;
    private static final int SECTION_H = 12;
    private static final int SEARCH_H = 18;
    private static final int GLYPH_BTN = 14;
    private static final int COLOR_SWATCH_D = 13;
    /**
     * Scales a 16-pixel item to (int)(16 * 0.6875) = 11 pixels, which renderScaledItem centres in
     * the 14-pixel GLYPH_BTN with a 1-pixel margin.
     */
    private static final float ICON_SCALE = 0.6875f;
    private static final int ICON_GAP = 2;
    /**
     * 7 pixels: the gap between a row's right edge and its rightmost button; it is also added to
     * the left of party-member names in the player list so they clear the group bracket.
     */
    private static final int ROW_ICON_RIGHT_INSET = PAD - 1;
    private static final int INVITE_BTN_W = 54;
    private static final float ROW_BTN_TEXT_SCALE = 0.72f;
    private static final int GLYPH_SHADOW = 0x90000000;
    private static final int ICON_HOVER_RING = 0x55FFFFFF;
    private static final int SWATCH_RING = 0x70000000;
    private static final int SWATCH_RING_HOT = 0xB0FFFFFF;
    private static final int BADGE_COLOR = 0xFFFF4444;
    private static final int CORNER_R = 2;
    private static final int PANEL_CORNER_R = 4;
    private static final String GLYPH_CHECK = "\u2713";
    private static final String GLYPH_CROSS = "\u2715";
    private static final String GLYPH_STAR = "\u2605";

    private static final int ROW_BG = 0x30000000;
    private static final int LEADER_GOLD = 0xFFFFD700;
    private static final int CONFIRM_ARMED = 0x60FF4444;

    private static final int PARTY_GROUP_ACCENT = 0xFF55AA55;
    private static final int PARTY_GROUP_ACCENT_W = 2;
    private static final int PARTY_GROUP_GAP = 5;
    private static final int PARTY_BRACKET_HOOK_W = 5;
    private static final int PARTY_BRACKET_V_PAD = 2;

    private static final int DIVIDER_H = 18;

    /**
     * An armed kick or disband stays armed for this many milliseconds; both the expiry in
     * method_25394 and the isKickArmed/isDisbandArmed checks compare against it.
     */
    private static final int CONFIRM_TIMEOUT_MS = 3000;
    /**
     * 14 pixels of list scroll per unit of wheel movement.
     */
    private static final int SCROLL_STEP = ROW_H - 8;
    private static final int SCROLLBAR_W = 4;

    private static final int GEAR_BTN = 12;

    /**
     * Looked up on every call rather than cached, so each draw picks up the theme registered under
     * "novateams" at that moment.
     */
    private static NovaStyle style() {
        return ThemeManager.get("novateams");
    }

    @Environment(EnvType.CLIENT)
    private enum View {PLAYER_LIST, ROSTER, INVITATIONS}

    @Environment(EnvType.CLIENT)
    private enum ConfirmAction {KICK, DISBAND}

    /**
     * Chosen in method_25426 and changed only by footer buttons and goBack; drawHeader, drawFooter
     * and the input handlers all branch on it.
     */
    private View view;
    private int panelX, panelY;

    /**
     * Typed text is kept while the view changes; each keystroke that edits it resets listScroll to
     * 0.
     */
    private String searchQuery = "";
    private boolean searchFocused = false;
    /**
     * Written by drawSearchField on every frame so the click handler hit-tests the box where it
     * was last drawn.
     */
    private int searchBoxX, searchBoxY, searchBoxW, searchBoxH;

    /**
     * Pixel offset of the player list; it is clamped to the current maximum in drawPlayerList, so
     * shrinking the list never leaves it scrolled past the end.
     */
    private int listScroll = 0;
    private int listBodyTop, listBodyBottom;
    /**
     * Top of the list rows below the search box, set only when the list has entries; method_25401
     * uses it with listBodyBottom as the wheel-sensitive area.
     */
    private int listTop;

    /**
     * At most one confirmation is pending at a time: KICK with its target in pendingKickTarget, or
     * DISBAND with the target null, both timed from pendingConfirmTime.
     */
    private ConfirmAction pendingConfirm = null;
    private UUID pendingKickTarget = null;
    private long pendingConfirmTime = 0;

    /**
     * Rebuilt on every render, so each click acts on the buttons drawn in the latest frame.
     * Hotspots of rows that are only partly visible in the scrolled list are clipped to the list.
     */
    private final List<Hotspot> hotspots = new ArrayList<>();

    /**
     * A clickable rectangle with half-open bounds, so two hotspots that share an edge never both
     * claim the same pixel; a null tooltip means none is shown.
     */
    @Environment(EnvType.CLIENT)
    private record Hotspot(int x, int y, int w, int h, Runnable action, String tooltip) {
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    public PartyScreen() {
        super(class_2561.method_43471("novateams.screen.party"));
    }

    @Override
    protected void method_25426() {
        // Puts equal margins on both sides within field_22789 and field_22790; with odd leftovers
        // the extra pixel goes to the right and bottom because of integer division.
        panelX = (field_22789 - PANEL_W) / 2;
        panelY = (field_22790 - PANEL_H) / 2;
        // Opens on the roster when the local player already has a party and on the invite-able
        // player list otherwise; goBack uses the same rule.
        view = PartyClientState.isInParty() ? View.ROSTER : View.PLAYER_LIST;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        // Order matters: the confirmation is expired before any button is drawn, hotspots are
        // cleared before any are added, and the tooltip pass runs last so it sits over every other
        // element.
        method_25420(g, mouseX, mouseY, partialTick);

        expirePendingConfirm();

        // Clearing here means a hotspot from a view that is no longer shown can never take a
        // click.
        hotspots.clear();
        drawPanel(g, panelX, panelY, PANEL_W, PANEL_H);

        int y = panelY + PAD;
        y = drawHeader(g, y, mouseX, mouseY);

        // Shared bottom limit for every view's body, leaving FOOTER_H plus PAD below it for the
        // footer.
        int bodyBottom = panelY + PANEL_H - FOOTER_H - PAD;

        switch (view) {
            case PLAYER_LIST -> {
                // These bounds are recorded only for the player list, the one view that scrolls.
                listBodyTop = y;
                listBodyBottom = bodyBottom;
                drawPlayerList(g, y, bodyBottom, mouseX, mouseY, partialTick);
            }
            case ROSTER -> drawRoster(g, y, bodyBottom, mouseX, mouseY);
            case INVITATIONS -> drawInvitationsView(g, y, bodyBottom, mouseX, mouseY);
        }

        drawFooter(g, mouseX, mouseY);

        // Checks hotspots in the order they were added (header, body rows, footer) and shows only
        // the first match that has a tooltip, so the first hotspot added wins where two overlap.
        for (Hotspot h : hotspots) {
            if (h.tooltip != null && h.contains(mouseX, mouseY)) {
                g.method_51438(field_22793, class_2561.method_43470(h.tooltip), mouseX, mouseY);
                break;
            }
        }
    }

    private int drawHeader(class_332 g, int y, int mouseX, int mouseY) {
        String title = switch (view) {
            case PLAYER_LIST ->
                PartyClientState.isInParty()
                    ? class_2561.method_43471("novateams.screen.player_list").getString()
                    : class_2561.method_43471("novateams.screen.title_no_party").getString();
            case ROSTER -> class_2561.method_43471("novateams.screen.title").getString();
            case INVITATIONS -> class_2561.method_43471("novateams.screen.invitations").getString();
        };

        // The row is tall enough for both the title text and the gear; for example, with a text
        // height of 9 headerRowH is 12, so the title sits 1 pixel down and the gear is centred on
        // the text's middle.
        int headerRowH = Math.max(field_22793.field_2000, GEAR_BTN);
        int titleY = y + (headerRowH - field_22793.field_2000) / 2;
        g.method_51433(field_22793, title, panelX + PAD, titleY, style().textPrimary(), false);
        int textCenterY = titleY + field_22793.field_2000 / 2;

        int gearX = panelX + PANEL_W - PAD - GEAR_BTN;
        int gearY = textCenterY - GEAR_BTN / 2;
        drawGearButton(g, gearX, gearY, mouseX, mouseY);

        // The "count/max" size is right-aligned 4 pixels left of the gear and is shown only on the
        // roster of an existing party.
        if (view == View.ROSTER && PartyClientState.isInParty()) {
            int count = PartyClientState.getMembers().size();
            int max = PartyClientState.getMaxPartySize();
            String sizeStr = count + "/" + max;
            int sw = field_22793.method_1727(sizeStr);
            g.method_51433(field_22793, sizeStr, gearX - 4 - sw, titleY, style().textSecondary(), false);
        }

        // The divider sits HEAD / 4 = 4 pixels under the header row, and the body starts HEAD / 3
        // = 5 pixels below that line.
        int lineY = y + headerRowH + HEAD / 4;
        g.method_25294(panelX + PAD, lineY, panelX + PANEL_W - PAD, lineY + 1, style().divider());
        return lineY + HEAD / 3;
    }

    private void drawGearButton(class_332 g, int x, int y, int mouseX, int mouseY) {
        // The hover test is done here, not by the hotspot, so the highlight reflects the current
        // mouse position during this draw.
        boolean hot = mouseX >= x && mouseX < x + GEAR_BTN && mouseY >= y && mouseY < y + GEAR_BTN;
        if (hot) fillRounded(g, x - 1, y - 1, GEAR_BTN + 2, GEAR_BTN + 2, CORNER_R, style().buttonHover());
        drawGearIcon(g, x, y, hot ? 0xFFFFFFFF : style().textSecondary());
        hotspots.add(new Hotspot(x, y, GEAR_BTN, GEAR_BTN, () -> {
            if (field_22787 != null) field_22787.method_1507(new PartySettingsScreen(this));
        }, class_2561.method_43471("novateams.settings.gear_tooltip").getString()));
    }

    private static void drawGearIcon(class_332 g, int x, int y, int color) {
        // The icon is built from the centre point: a 4x4 hub, four 2x2 teeth 3 to 5 pixels out
        // along the axes, four 2x2 teeth on the diagonals, and finally a dark 2x2 square over the
        // middle of the hub.
        int cx = x + GEAR_BTN / 2;
        int cy = y + GEAR_BTN / 2;
        g.method_25294(cx - 2, cy - 2, cx + 2, cy + 2, color);
        g.method_25294(cx - 1, cy - 5, cx + 1, cy - 3, color);
        g.method_25294(cx - 1, cy + 3, cx + 1, cy + 5, color);
        g.method_25294(cx - 5, cy - 1, cx - 3, cy + 1, color);
        g.method_25294(cx + 3, cy - 1, cx + 5, cy + 1, color);
        g.method_25294(cx - 4, cy - 4, cx - 2, cy - 2, color);
        g.method_25294(cx + 2, cy - 4, cx + 4, cy - 2, color);
        g.method_25294(cx - 4, cy + 2, cx - 2, cy + 4, color);
        g.method_25294(cx + 2, cy + 2, cx + 4, cy + 4, color);
        g.method_25294(cx - 1, cy - 1, cx + 1, cy + 1, 0xFF101018);
    }

    private void drawRoster(class_332 g, int y, int bottom, int mouseX, int mouseY) {
        // Shown when the roster view is open but the client holds no party, for example after
        // leaving while the screen stayed open.
        if (!PartyClientState.isInParty()) {
            drawCentredHint(g, y, bottom, class_2561.method_43471("novateams.screen.not_in_party").getString());
            return;
        }

        y = drawSectionLabel(g, y, class_2561.method_43471("novateams.screen.members").getString());
        List<PartyClientState.MemberInfo> members = PartyClientState.getMembers();
        // Rows step by ROW_H + ICON_GAP = 24 pixels and stop as soon as the next row would cross
        // bottom; this view does not scroll, so any members past that point are not drawn.
        for (int i = 0; i < members.size() && y + ROW_H <= bottom; i++, y += ROW_H + ICON_GAP) {
            PartyClientState.MemberInfo member = members.get(i);
            drawMemberRow(g, member, i, y, mouseX, mouseY);
        }
    }

    private void drawInvitationsView(class_332 g, int y, int bottom, int mouseX, int mouseY) {
        List<PartyClientState.PendingInvite> invites = PartyClientState.getPendingInvites();
        if (invites.isEmpty()) {
            drawCentredHint(g, y, bottom, class_2561.method_43471("novateams.screen.no_invitations").getString());
            return;
        }

        // Uses the same 24-pixel stride and bottom cut-off as the roster.
        for (PartyClientState.PendingInvite invite : invites) {
            if (y + ROW_H > bottom) break;
            drawInviteRow(g, invite, y, mouseX, mouseY);
            y += ROW_H + ICON_GAP;
        }
    }

    private int drawSearchField(class_332 g, int y, int mouseX, int mouseY, float partialTick) {
        // The box spans the panel's inner width (260 - 16 = 244 pixels); its bounds are stored in
        // fields for method_25402.
        searchBoxX = panelX + PAD;
        searchBoxY = y;
        searchBoxW = PANEL_W - 2 * PAD;
        searchBoxH = SEARCH_H;

        int bg = searchFocused ? style().buttonHover() : style().buttonBackground();
        fillRounded(g, searchBoxX, searchBoxY, searchBoxW, searchBoxH, CORNER_R, bg);
        drawRoundedBorder(g, searchBoxX, searchBoxY, searchBoxW, searchBoxH, CORNER_R, searchFocused ? style().borderHover() : style().borderDefault());

        String placeholder = class_2561.method_43471("novateams.screen.search_player").getString();
        boolean showPlaceholder = searchQuery.isEmpty() && !searchFocused;
        String display = showPlaceholder ? placeholder : searchQuery;
        // The cursor underscore is shown during even 530-millisecond periods of the clock and
        // hidden during odd ones, so it blinks only while the box is focused and holds text.
        if (searchFocused && !showPlaceholder && (System.currentTimeMillis() / 530) % 2 == 0) display += "_";

        int textColor = showPlaceholder ? style().textSecondary() : style().textPrimary();
        g.method_51433(field_22793, display, searchBoxX + 6, searchBoxY + (searchBoxH - field_22793.field_2000) / 2 + 1, textColor, false);
        // The list starts SEARCH_H + 6 = 24 pixels below the box's top.
        return y + SEARCH_H + 6;
    }

    private void drawPlayerList(class_332 g, int y, int bottom, int mouseX, int mouseY, float partialTick) {
        y = drawSearchField(g, y, mouseX, mouseY, partialTick);

        // Rebuilt each frame from the client's player data and party state, so joins, leaves and
        // search edits show at once.
        List<PlayerListEntry> entries = buildPlayerListEntries();
        if (entries.isEmpty()) {
            drawCentredHint(g, y, bottom, class_2561.method_43471("novateams.screen.nobody_to_invite").getString());
            return;
        }

        listTop = y;
        int listHeight = bottom - listTop;
        int contentHeight = playerListContentHeight(entries);
        // With content 167 pixels high and a 100-pixel list, maxScroll is 67; with content shorter
        // than the list it is 0 and no scrollbar is drawn.
        int maxScroll = Math.max(0, contentHeight - listHeight);
        listScroll = Math.min(listScroll, maxScroll);

        int x = panelX + PAD;
        int w = PANEL_W - 2 * PAD;
        boolean needsScrollbar = maxScroll > 0;
        // With a scrollbar the rows lose SCROLLBAR_W plus a 3-pixel gap, 244 becoming 237 pixels
        // wide.
        int listW = needsScrollbar ? w - SCROLLBAR_W - 3 : w;

        // The list's bounds are passed to method_44379 before the rows, and method_44380 follows
        // the brackets, so everything in between is limited to the list area.
        g.method_44379(x, listTop, x + listW, bottom);

        // Rows are laid out from listTop shifted up by the scroll, so rows above the list start
        // with a negative offset from it.
        int drawY = listTop - listScroll;
        // prevPartyLeader is the leader of the group the previous row belonged to (null after a
        // free player or the divider); blockTop and lastRowBottom track the current group's
        // vertical extent, and each finished group becomes a {top, bottom} pair in bracketBlocks.
        UUID prevPartyLeader = null;
        int blockTop = -1;
        int lastRowBottom = -1;
        List<int[]> bracketBlocks = new ArrayList<>();
        // Marks where this list's hotspots begin in the shared list so only they are clipped
        // below.
        int firstRowHotspot = hotspots.size();

        for (PlayerListEntry entry : entries) {
            // A member whose leader differs from the previous row's closes the previous group,
            // skips PARTY_GROUP_GAP and opens a new one; the first member after a non-member row
            // just opens a group without a gap. Leaving a group for a non-member row closes it and
            // resets the tracking.
            if (entry.kind == PlayerListEntryKind.PARTY_MEMBER) {
                boolean newPartyGroup = prevPartyLeader != null && !prevPartyLeader.equals(entry.partyLeader);
                if (newPartyGroup) {
                    bracketBlocks.add(new int[]{blockTop, lastRowBottom});
                    drawY += PARTY_GROUP_GAP;
                    blockTop = drawY;
                } else if (prevPartyLeader == null) {
                    blockTop = drawY;
                }
            } else if (prevPartyLeader != null) {
                bracketBlocks.add(new int[]{blockTop, lastRowBottom});
                prevPartyLeader = null;
                blockTop = -1;
                lastRowBottom = -1;
            }

            // Worked out before prevPartyLeader is updated, so a row that starts a new group
            // counts the 5-pixel gap, matching playerListContentHeight.
            int entryH = playerListEntryHeight(entry, prevPartyLeader);
            // Only rows overlapping the visible band are drawn; rows wholly above or below are
            // skipped, which also keeps them from adding hotspots.
            if (drawY + entryH > listTop && drawY < bottom) {
                switch (entry.kind) {
                    case FREE_PLAYER ->
                        drawPlayerPickerRow(g, entry.player, x, drawY, listW, mouseX, mouseY, true, false, false);
                    case DIVIDER -> drawAlreadyInPartyDivider(g, x, drawY, listW);
                    case PARTY_MEMBER ->
                        drawPlayerPickerRow(g, entry.player, x, drawY, listW, mouseX, mouseY, false, entry.partyLeader.equals(entry.player.method_2966().getId()), entry.isSelf);
                }
            }

            if (entry.kind == PlayerListEntryKind.PARTY_MEMBER) {
                // The group's bottom edge is the row's visible bottom, excluding the ICON_GAP
                // spacing under it.
                lastRowBottom = drawY + ROW_H;
                prevPartyLeader = entry.partyLeader;
                drawY += ROW_H + ICON_GAP;
            } else {
                drawY += entryH;
            }
        }

        // The loop only closes a group when a different row follows, so a group that ends the list
        // is closed here.
        if (prevPartyLeader != null) {
            bracketBlocks.add(new int[]{blockTop, lastRowBottom});
        }

        for (int[] block : bracketBlocks) {
            // Brackets for groups wholly outside the visible band are not drawn.
            if (block[1] > listTop && block[0] < bottom) {
                drawPartyGroupBracket(g, x + 2, block[0], block[1]);
            }
        }

        g.method_44380();

        // Row hotspots are clipped like the rows, so the hidden part of a row cut off at the list
        // edge never takes a click or a tooltip meant for the footer below it.
        for (int i = firstRowHotspot; i < hotspots.size(); i++) {
            // Each row hotspot is cut to the list: for example, a button starting 10 pixels above
            // listTop with height 22 becomes one starting at listTop with height 12.
            Hotspot h = hotspots.get(i);
            int top = Math.max(h.y, listTop);
            hotspots.set(i, new Hotspot(h.x, top, h.w, Math.min(h.y + h.h, bottom) - top, h.action, h.tooltip));
        }

        if (needsScrollbar) {
            int trackX = x + listW + 2;
            g.method_25294(trackX, listTop, trackX + SCROLLBAR_W, listTop + listHeight, style().scrollbarTrack());
            // For example, a 100-pixel list over 167 pixels of content gives a thumb of (int)(100
            // * 100 / 167) = 59 pixels; at scroll 33 of 67 the thumb sits (int)(41 * 0.49) = 20
            // pixels below listTop. The thumb is never shorter than 8 pixels.
            float progress = (float) listScroll / maxScroll;
            int thumbH = Math.max(8, (int) (listHeight * ((float) listHeight / contentHeight)));
            int thumbY = listTop + (int) ((listHeight - thumbH) * progress);
            g.method_25294(trackX, thumbY, trackX + SCROLLBAR_W, thumbY + thumbH, style().scrollbarThumb());
        }
    }

    /**
     * Free players and party members take 24 pixels and the divider 18; a member whose leader
     * differs from the previous row's leader takes 5 more for the group gap.
     */
    private static int playerListEntryHeight(PlayerListEntry entry, UUID prevPartyLeader) {
        int base = switch (entry.kind) {
            case FREE_PLAYER, PARTY_MEMBER -> ROW_H + ICON_GAP;
            case DIVIDER -> DIVIDER_H;
        };
        if (entry.kind == PlayerListEntryKind.PARTY_MEMBER
            && prevPartyLeader != null
            && !prevPartyLeader.equals(entry.partyLeader)) {
            base += PARTY_GROUP_GAP;
        }
        return base;
    }

    /**
     * Follows the same leader tracking as drawPlayerList, so the divider and free rows reset it
     * and the first group after the divider gets no gap. Example: three free players, the divider,
     * a two-member group and a one-member group give 72 + 18 + 48 + 29 = 167 pixels.
     */
    private static int playerListContentHeight(List<PlayerListEntry> entries) {
        int h = 0;
        UUID prevPartyLeader = null;
        for (PlayerListEntry entry : entries) {
            h += playerListEntryHeight(entry, prevPartyLeader);
            if (entry.kind == PlayerListEntryKind.PARTY_MEMBER) {
                prevPartyLeader = entry.partyLeader;
            } else {
                prevPartyLeader = null;
            }
        }
        return h;
    }

    private void drawAlreadyInPartyDivider(class_332 g, int x, int y, int w) {
        String label = class_2561.method_43471("novateams.screen.already_in_party").getString();
        // The label is centred at FOOTER_TEXT_SCALE and a 1-pixel line runs from each side of the
        // row to within 6 pixels of it.
        int lineY = y + DIVIDER_H / 2;
        int labelW = (int) (field_22793.method_1727(label) * FOOTER_TEXT_SCALE);
        int labelX = x + (w - labelW) / 2;
        int gap = 6;

        g.method_25294(x, lineY, labelX - gap, lineY + 1, style().divider());
        g.method_25294(labelX + labelW + gap, lineY, x + w, lineY + 1, style().divider());
        drawSmall(g, label, labelX, y + (DIVIDER_H - (int) (field_22793.field_2000 * FOOTER_TEXT_SCALE)) / 2, style().textSecondary());
    }

    /** Left-edge bracket marking the rows of one party. */
    private static void drawPartyGroupBracket(class_332 g, int x, int topY, int bottomY) {
        // Nothing is drawn for an empty range, or when the 2-pixel padding at each end leaves no
        // height.
        if (bottomY <= topY) return;
        int vTop = topY + PARTY_BRACKET_V_PAD;
        int vBottom = bottomY - PARTY_BRACKET_V_PAD;
        if (vBottom <= vTop) return;
        // A 2-pixel vertical bar with a 5-pixel hook at the top and bottom forms the bracket.
        g.method_25294(x, vTop, x + PARTY_GROUP_ACCENT_W, vBottom, PARTY_GROUP_ACCENT);
        g.method_25294(x, vTop, x + PARTY_BRACKET_HOOK_W, vTop + PARTY_GROUP_ACCENT_W, PARTY_GROUP_ACCENT);
        g.method_25294(x, vBottom - PARTY_GROUP_ACCENT_W, x + PARTY_BRACKET_HOOK_W, vBottom, PARTY_GROUP_ACCENT);
    }

    private void drawPlayerPickerRow(class_332 g, class_640 info, int x, int y, int w,
                                     int mouseX, int mouseY, boolean showInvite, boolean isLeader, boolean isSelf) {
        fillRounded(g, x, y, w, ROW_H, CORNER_R, ROW_BG);

        String rawName = info.method_2966().getName();
        UUID target = info.method_2966().getId();
        // The local player's own row has a suffix appended and, further down, no message button.
        String displayName = isSelf ? rawName + " " + class_2561.method_43471("novateams.screen.you").getString() : rawName;

        int btnY = y + (ROW_H - GLYPH_BTN) / 2;
        int rightEdge = x + w - ROW_ICON_RIGHT_INSET;
        // Without an invite button, the message button sits flush with the right inset: x + w - 7
        // - 14.
        int pmX = rightEdge - GLYPH_BTN;

        // With an invite button, it takes the rightmost 54 pixels and the message button moves 2
        // pixels to its left; the button is 16 pixels high, centred in the 22-pixel row.
        if (showInvite) {
            int inviteH = GLYPH_BTN + 2;
            int inviteY = y + (ROW_H - inviteH) / 2;
            int inviteX = rightEdge - INVITE_BTN_W;
            pmX = inviteX - ICON_GAP - GLYPH_BTN;
            String inviteLabel = class_2561.method_43471("novateams.screen.invite").getString();
            addCompactTextButton(g, inviteX, inviteY, INVITE_BTN_W, inviteH, inviteLabel,
                style().confirmColor(),
                mouseX, mouseY,
                () -> PartyNetwork.invite(target));
        }

        if (!isSelf) {
            addItemButton(g, pmX, btnY,
                new class_1799(class_1802.field_8674),
                mouseX, mouseY,
                class_2561.method_43471("novateams.screen.message").getString(),
                () -> openChatTo(rawName),
                false);
        }

        // Free players' names start 5 pixels in; party members' start 12 pixels in to leave room
        // for the group bracket.
        int nameX = x + 5 + (showInvite ? 0 : ROW_ICON_RIGHT_INSET);
        // The name area ends 2 pixels before the message button, or at the right inset on one's
        // own row, which has no such button; it is never narrower than 8 pixels.
        int nameW = Math.max(8, (isSelf ? rightEdge : pmX - ICON_GAP) - nameX);
        int nameY = y + (ROW_H - field_22793.field_2000) / 2;

        int drawnNameW = field_22793.method_1727(displayName);
        // The hover area covers the drawn name plus 4 pixels, capped at the name area, and matches
        // the hotspot added at the end of this method.
        boolean nameHot = hotspotContains(mouseX, mouseY, nameX, y, Math.min(drawnNameW + 4, nameW), ROW_H);
        int nameColor;
        if (isSelf) {
            nameColor = nameHot ? lerpColor(style().textSecondary(), 0xFFCCCCCC, 0.35f) : style().textSecondary();
        } else {
            nameColor = nameHot ? lerpColor(style().textPrimary(), 0xFFFFFFFF, 0.35f) : style().textPrimary();
        }
        g.method_51433(field_22793, displayName, nameX, nameY, nameColor, false);

        if (isLeader) {
            // The star is drawn 4 pixels after the full name width even if the name runs past
            // nameW.
            int starX = nameX + drawnNameW + 4;
            g.method_51433(field_22793, GLYPH_STAR, starX, nameY + 1, LEADER_GOLD, false);
        }

        if (nameHot) {
            g.method_25294(nameX, nameY + field_22793.field_2000, nameX + Math.min(drawnNameW, nameW - 4), nameY + field_22793.field_2000 + 1, style().textSecondary());
        }

        // Clicking a name copies the raw name, without the self suffix.
        hotspots.add(new Hotspot(
            nameX, y,
            Math.min(drawnNameW + 4, nameW), ROW_H,
            () -> copyPlayerName(rawName),
            class_2561.method_43471("novateams.screen.copy_name").getString()));
    }

    private void drawMemberRow(class_332 g, PartyClientState.MemberInfo member, int index, int y, int mouseX, int mouseY) {
        int x = panelX + PAD;
        int w = PANEL_W - 2 * PAD;

        fillRounded(g, x, y, w, ROW_H, CORNER_R, ROW_BG);

        // isSelf is false when the client has no local player, so in that case every row shows the
        // other-member buttons.
        boolean isSelf = field_22787 != null && field_22787.field_1724 != null && member.uuid().equals(field_22787.field_1724.method_5667());
        boolean isLeader = member.uuid().equals(PartyClientState.getLeaderUuid());
        // weLead decides whether kick and promote are offered; the server decides whether those
        // requests succeed.
        boolean weLead = isLeader(field_22787);

        int headY = y + (ROW_H - HEAD) / 2;
        drawHead(g, member, x + 3, headY);

        // The head outline uses the member's TeamClass colour, or its dim variant when the member
        // is offline.
        int ringColor = member.online()
            ? TeamClass.fromOrdinal(member.colorIndex()).getColor()
            : TeamClass.fromOrdinal(member.colorIndex()).getDimColor();
        g.method_49601(x + 2, headY - 1, HEAD + 2, HEAD + 2, ringColor);

        int nameX = x + 3 + HEAD + PAD - 2;
        int nameColor = member.online() ? style().textPrimary() : style().textSecondary();
        g.method_51433(field_22793, member.name(), nameX, y + (ROW_H - field_22793.field_2000) / 2, nameColor, false);

        // The leader star goes PAD - 2 = 6 pixels after the name's drawn width.
        int tagX = nameX + field_22793.method_1727(member.name()) + PAD - 2;
        if (isLeader) {
            g.method_51433(field_22793, GLYPH_STAR, tagX, y + (ROW_H - field_22793.field_2000) / 2 + 1, LEADER_GOLD, false);
        }

        // Buttons are placed from the right edge leftwards, each 16 pixels (GLYPH_BTN + ICON_GAP)
        // left of the one before, so the ones shown keep no gaps when earlier ones are skipped.
        int btnY = y + (ROW_H - GLYPH_BTN) / 2;
        int btnX = x + w - ROW_ICON_RIGHT_INSET - GLYPH_BTN;

            if (!isSelf) {
            if (weLead) {
                // Armed only when the pending kick targets this member and is still within the
                // timeout.
                boolean
                    kickArmed = isKickArmed(member.uuid());
                String kickTip =
                    kickArmed
                    ? class_2561.method_43469("novateams.screen.confirm_kick", member.name()).getString()
                    : class_2561.method_43471("novateams.screen.kick").getString();
                // The first click arms the kick and a second click within CONFIRM_TIMEOUT_MS sends
                // it; the tooltip changes to the named confirmation message while armed.
                addGlyphButton(g, btnX, btnY,
                    GLYPH_CROSS,
                    style().cancelColor(),
                    mouseX, mouseY,
                    kickTip,
                    () -> handleKickConfirm(member.uuid()),
                    kickArmed,
                    false);
                btnX -= GLYPH_BTN + ICON_GAP;
                addGlyphButton(g, btnX, btnY,
                    GLYPH_STAR,
                    LEADER_GOLD,
                    mouseX, mouseY,
                    class_2561.method_43471("novateams.screen.promote").getString(),
                    () -> PartyNetwork.promote(member.uuid()),
                    false,
                    false);
                btnX -= GLYPH_BTN + ICON_GAP;
            }
            if (member.online()) {
                // Teleport needs both the party's cheat flag and the server teleport setting;
                // offline members get no teleport, duel or message buttons.
                if (PartyClientState.isCheatsEnabled() && ServerSettingsClientState.isTeleportEnabled()) {
                    addItemButton(g, btnX, btnY,
                        new class_1799(class_1802.field_8634),
                        mouseX, mouseY,
                        class_2561.method_43471("novateams.screen.teleport").getString(),
                        () -> PartyNetwork.teleport(member.uuid()),
                        false);
                    btnX -= GLYPH_BTN + ICON_GAP;
                }
                // Duel needs the feature enabled on the server and canDuel to hold for the local
                // player.
                if (ServerSettingsClientState.isDuelsEnabled() && ServerSettingsClientState.canDuel()) {
                    addItemButton(g, btnX, btnY,
                        new class_1799(class_1802.field_8371),
                        mouseX, mouseY,
                        class_2561.method_43471("novateams.screen.duel").getString(),
                        () -> PartyNetwork.requestDuel(member.uuid()),
                        false);
                    btnX -= GLYPH_BTN + ICON_GAP;
                }
                addItemButton(g, btnX, btnY,
                    new class_1799(class_1802.field_8674),
                    mouseX, mouseY,
                    class_2561.method_43471("novateams.screen.message").getString(),
                    () -> openChatTo(member.name()),
                    false);
            }
        } else {
            // One's own row has only the colour swatch, which requests the next colour through
            // PartyNetwork.cycleColor.
            int swatchColor = TeamClass.fromOrdinal(member.colorIndex()).getColor();
            addColorSwatchButton(g, btnX, btnY, swatchColor,
                mouseX, mouseY,
                class_2561.method_43471("novateams.screen.color").getString(),
                PartyNetwork::cycleColor);
        }
    }

    private void drawInviteRow(class_332 g, PartyClientState.PendingInvite invite, int y, int mouseX, int mouseY) {
        int x = panelX + PAD;
        int w = PANEL_W - 2 * PAD;

        fillRounded(g, x, y, w, ROW_H, CORNER_R, ROW_BG);

        String label = class_2561.method_43469("novateams.screen.invite_from", invite.leaderName()).getString();
        g.method_51433(field_22793, label, x + 5, y + (ROW_H - field_22793.field_2000) / 2, style().textPrimary(), false);

        String timer = invite.remainingSeconds() + "s";
        // The countdown turns to the cancel colour once 10 or fewer seconds remain.
        int timerColor = invite.remainingSeconds() <= 10 ? style().cancelColor() : style().textSecondary();

        int btnY = y + (ROW_H - GLYPH_BTN) / 2;
        int btnX = x + w - ROW_ICON_RIGHT_INSET - GLYPH_BTN;

        // Decline is the rightmost button and accept sits 16 pixels to its left, drawn with the
        // pixel check mark rather than the font glyph.
        addGlyphButton(g, btnX, btnY,
            GLYPH_CROSS,
            style().cancelColor(),
            mouseX, mouseY,
            class_2561.method_43471("novateams.screen.decline").getString(),
            () -> PartyNetwork.declineInvite(invite.leaderUuid()),
            false,
            false);
        btnX -= GLYPH_BTN + ICON_GAP;

        addGlyphButton(g, btnX, btnY,
            GLYPH_CHECK,
            style().confirmColor(),
            mouseX, mouseY,
            class_2561.method_43471("novateams.screen.accept").getString(),
            () -> PartyNetwork.acceptInvite(invite.leaderUuid()),
            false,
            true);
        // Only ICON_GAP is subtracted here, so the countdown ends 2 pixels left of the accept
        // button.
        btnX -= ICON_GAP;

        int timerW = (int) (field_22793.method_1727(timer) * FOOTER_TEXT_SCALE);
        // The countdown is drawn at FOOTER_TEXT_SCALE and right-aligned to btnX, PAD - 1 = 7
        // pixels below the row top.
        drawSmall(g, timer, btnX - timerW, y + PAD - 1, timerColor);
    }

    private void drawFooter(class_332 g, int mouseX, int mouseY) {
        // The footer takes the last FOOTER_H = 24 pixels with a divider just above; buttons are 16
        // pixels high starting 3 pixels into it.
        int y = panelY + PANEL_H - FOOTER_H;
        g.method_25294(panelX + PAD, y - 1, panelX + PANEL_W - PAD, y, style().divider());

        int btnY = y + 3;
        int btnH = 16;
        int x = panelX + PAD;

        // The invitations view, and the player list when a party exists, offer only a way back;
        // the player list without a party offers create and invitations; the roster offers the
        // party actions.
        if (view == View.INVITATIONS || (view == View.PLAYER_LIST && PartyClientState.isInParty())) {
            addTextButton(g, x, btnY, 72, btnH,
                class_2561.method_43471("novateams.screen.back").getString(),
                style().textSecondary(),
                mouseX, mouseY,
                this::goBack);
        } else if (view == View.PLAYER_LIST) {
            // Create appears only when the server allows party creation and this player may create
            // one; invitations then shifts right by its 98-pixel width plus 4.
            if (ServerSettingsClientState.isPartyCreateEnabled() && ServerSettingsClientState.canCreateParty()) {
                addTextButton(g, x, btnY, 98, btnH,
                    class_2561.method_43471("novateams.screen.create").getString(),
                    style().confirmColor(),
                    mouseX, mouseY,
                    PartyNetwork::createParty);
                x += 98 + ICON_GAP * 2;
            }
            addInvitationsButton(g, x, btnY, 88, btnH, mouseX, mouseY);
        } else {
            // The leader gets a button to the player list for inviting, and disband; every member
            // gets leave.
            boolean weLead = isLeader(field_22787);
            if (weLead) {
                addTextButton(g, x, btnY, 92, btnH,
                    class_2561.method_43471("novateams.screen.player_list").getString(),
                    style().confirmColor(),
                    mouseX, mouseY,
                    () -> {
                        // Switching views resets scroll and drops any armed kick or disband so a
                        // confirmation cannot carry over.
                        view = View.PLAYER_LIST;
                        listScroll = 0;
                        clearPendingConfirm();
                    });
                x += 92 + ICON_GAP * 2;
            }
            if (PartyClientState.hasPendingInvites()) {
                addInvitationsButton(g, x, btnY, 88, btnH, mouseX, mouseY);
                x += 88 + ICON_GAP * 2;
            }
            addTextButton(g, x, btnY, 58, btnH,
                class_2561.method_43471("novateams.screen.leave").getString(),
                style().textSecondary(),
                mouseX, mouseY,
                PartyNetwork::leave);

            if (weLead) {
                // Disband is right-aligned at panelX + 172, independent of the buttons placed from
                // the left.
                int disbandW = 80;
                int disbandX = panelX + PANEL_W - PAD - disbandW;
                // While armed the label changes to the confirm text and a tooltip is added; the
                // colour is cancelColor in both states.
                boolean disbandArmed = isDisbandArmed();
                String disbandTip = disbandArmed ? class_2561.method_43471("novateams.screen.confirm_disband").getString() : null;
                addTextButton(g, disbandX, btnY, disbandW, btnH,
                    disbandArmed
                        ? class_2561.method_43471("novateams.screen.confirm").getString()
                        : class_2561.method_43471("novateams.screen.disband").getString(),
                    disbandArmed ? style().cancelColor() : style().cancelColor(),
                    mouseX, mouseY,
                    this::handleDisbandConfirm,
                    disbandArmed,
                    disbandTip);
            }
        }
    }

    private void addInvitationsButton(class_332 g, int x, int y, int w, int h, int mouseX, int mouseY) {
        addTextButton(g, x, y, w, h,
            class_2561.method_43471("novateams.screen.invitations").getString(),
            style().textSecondary(),
            mouseX, mouseY,
            () -> {
                view = View.INVITATIONS;
                listScroll = 0;
                clearPendingConfirm();
            });
        if (PartyClientState.hasPendingInvites()) {
            drawNotificationBadge(g, x, y, w);
        }
    }

    private void drawNotificationBadge(class_332 g, int btnX, int btnY, int btnW) {
        int count = PartyClientState.getPendingInvites().size();
        // Up to nine invites get a radius-5 badge with the count; ten or more get a radius-4 badge
        // with no number.
        int badgeR = count > 9 ? 4 : 5;
        // The badge centre is 3 pixels in from the button's top-right corner.
        int cx = btnX + btnW - 3;
        int cy = btnY + 3;

        fillRounded(g, cx - badgeR, cy - badgeR, badgeR * 2, badgeR * 2, badgeR, BADGE_COLOR);

        if (count <= 9) {
            String label = String.valueOf(count);
            float scale = 0.65f;
            // The digit is measured at scale 0.65 so it can be centred on the badge before drawing
            // it at that scale.
            int textW = (int) (field_22793.method_1727(label) * scale);
            int textH = (int) (field_22793.field_2000 * scale);
            int tx = cx - textW / 2;
            int ty = cy - textH / 2 + 1;
            g.method_51448().method_22903();
            g.method_51448().method_46416(tx, ty, 0);
            g.method_51448().method_22905(scale, scale, 1f);
            g.method_51433(field_22793, label, 0, 0, 0xFFFFFFFF, false);
            g.method_51448().method_22909();
        }
    }

    private void goBack() {
        // Returns to the roster if a party exists, otherwise to the player list, and resets
        // scroll, search focus and any armed confirmation.
        view = PartyClientState.isInParty() ? View.ROSTER : View.PLAYER_LIST;
        listScroll = 0;
        searchFocused = false;
        clearPendingConfirm();
    }

    private void addItemButton(class_332 g, int x, int y, class_1799 stack,
                               int mouseX, int mouseY, String tooltip, Runnable action, boolean armed) {
        // The hover test and the hotspot use the same 14-pixel square; an armed state takes
        // precedence over hover for the ring colour.
        boolean hot = hotspotContains(mouseX, mouseY, x, y, GLYPH_BTN, GLYPH_BTN);
        if (armed) drawIconHoverRing(g, x, y, GLYPH_BTN, CONFIRM_ARMED);
        else if (hot) drawIconHoverRing(g, x, y, GLYPH_BTN, ICON_HOVER_RING);
        renderScaledItem(g, stack, x, y, ICON_SCALE, hot || armed);
        hotspots.add(new Hotspot(x, y, GLYPH_BTN, GLYPH_BTN, action, tooltip));
    }

    private void addGlyphButton(class_332 g, int x, int y, String glyph, int color,
                                int mouseX, int mouseY, String tooltip, Runnable action,
                                boolean armed,
                boolean boldCheck) {
        boolean hot = hotspotContains(mouseX, mouseY, x, y, GLYPH_BTN, GLYPH_BTN);
        if (armed) drawIconHoverRing(g, x, y, GLYPH_BTN, CONFIRM_ARMED);
        else if (hot) drawIconHoverRing(g, x, y, GLYPH_BTN, ICON_HOVER_RING);
        // Hovered or armed glyphs are brightened 35% toward white.
        int drawColor = hot || armed ? lerpColor(color, 0xFFFFFFFF, 0.35f) : color;
        int cx = x + GLYPH_BTN / 2;
        int cy = y + GLYPH_BTN / 2;
        if (boldCheck) {
            drawBoldCheck(g, cx, cy, 10, drawColor);
        } else {
            // The font glyph is centred in the 14-pixel square and drawn with a 1-pixel shadow.
            int gx = x + (GLYPH_BTN - field_22793.method_1727(glyph)) / 2;
            int gy = y + (GLYPH_BTN - field_22793.field_2000) / 2 + 1;
            drawGlyphWithShadow(g, glyph, gx, gy, drawColor);
        }
        hotspots.add(new Hotspot(x, y, GLYPH_BTN, GLYPH_BTN, action, tooltip));
    }

    private void addColorSwatchButton(class_332 g, int x, int y, int swatchArgb,
                                      int mouseX, int mouseY, String tooltip, Runnable action) {
        boolean hot = hotspotContains(mouseX, mouseY, x, y, GLYPH_BTN, GLYPH_BTN);
        int cx = x + GLYPH_BTN / 2;
        int cy = y + GLYPH_BTN / 2;
        int r = COLOR_SWATCH_D / 2;
        // The swatch is forced opaque by OR-ing in full alpha, then lightened 28% toward white
        // while hovered.
        int fillColor = hot ? lerpColor(swatchArgb | 0xFF000000, 0xFFFFFFFF, 0.28f) : (swatchArgb | 0xFF000000);
        int ringColor = hot ? SWATCH_RING_HOT : SWATCH_RING;
        fillRounded(g, cx - r, cy - r, COLOR_SWATCH_D, COLOR_SWATCH_D, r, fillColor);
        drawRoundedBorder(g, cx - r, cy - r, COLOR_SWATCH_D, COLOR_SWATCH_D, r, ringColor);
        hotspots.add(new Hotspot(x, y, GLYPH_BTN, GLYPH_BTN, action, tooltip));
    }

    private static boolean hotspotContains(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private static void drawIconHoverRing(class_332 g, int x, int y, int size, int color) {
        drawRoundedBorder(g, x, y, size, size, size / 2, color);
    }

    private void drawGlyphWithShadow(class_332 g, String glyph, int gx, int gy, int color) {
        g.method_51433(field_22793, glyph, gx + 1, gy + 1, GLYPH_SHADOW, false);
        g.method_51433(field_22793, glyph, gx, gy, color, false);
    }

    private static void drawBoldCheck(class_332 g, int cx, int cy, int size, int color) {
        // With size 10, half is 5: the stroke runs from (cx-4, cy+1) down to (cx-1, cy+4) and up
        // to (cx+4, cy-3).
        int half = size / 2;
        int x0 = cx - half + 1;
        int y0 = cy + 1;
        int x1 = cx - 1;
        int y1 = cy + half - 1;
        int x2 = cx + half - 1;
        int y2 = cy - half + 2;
        // The shadow strokes go first, offset by one pixel, so the coloured strokes cover them
        // except along the lower-right edge.
        strokeLine(g, x0 + 1, y0 + 1, x1 + 1, y1 + 1, GLYPH_SHADOW, 1);
        strokeLine(g, x1 + 1, y1 + 1, x2 + 1, y2 + 1, GLYPH_SHADOW, 1);
        strokeLine(g, x0, y0, x1, y1, color, 1);
        strokeLine(g, x1, y1, x2, y2, color, 1);
    }

    private static void strokeLine(class_332 g, int x0, int y0, int x1, int y1, int color, int thickness) {
        // Takes one step per pixel along the longer axis and rounds the other; from (0,0) to (3,1)
        // it plots (0,0), (1,0), (2,1), (3,1). Equal endpoints plot a single point.
        int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        int half = thickness / 2;
        for (int i = 0; i <= steps; i++) {
            float t = steps == 0 ? 0f : (float) i / steps;
            int px = Math.round(x0 + (x1 - x0) * t);
            int py = Math.round(y0 + (y1 - y0) * t);
            // For thickness 1, half is 0 and the remainder 1, so each point fills a single pixel;
            // for thickness 2 it fills 2x2 around the point.
            g.method_25294(px - half, py - half, px + half + (thickness % 2), py + half + (thickness % 2), color);
        }
    }

    private void addTextButton(class_332 g, int x, int y, int w, int h,
                               String label, int color, int mouseX, int mouseY, Runnable action) {
        // The short form has no armed state and no tooltip.
        addTextButton(g, x, y, w, h, label, color, mouseX, mouseY, action, false, null);
    }

    private void addTextButton(class_332 g, int x, int y, int w, int h,
                               String label, int color, int mouseX, int mouseY, Runnable action,
                               boolean armed, String tooltip) {
        boolean hot = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        // Background precedence is armed, then hover, then default.
        int bg = armed ? CONFIRM_ARMED : hot ? style().buttonHover() : style().buttonBackground();
        fillRounded(g, x, y, w, h, CORNER_R, bg);
        drawRoundedBorder(g, x, y, w, h, CORNER_R, hot || armed ? style().borderHover() : style().borderDefault());
        int drawColor = hot || armed ? lerpColor(color, 0xFFFFFFFF, 0.3f) : color;
        drawFooterLabel(g, label, x, y, w, h, drawColor);
        hotspots.add(new Hotspot(x, y, w, h, action, tooltip));
    }

    private void addCompactTextButton(class_332 g, int x, int y, int w, int h,
                                      String label, int color, int mouseX, int mouseY, Runnable action) {
        boolean hot = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        int bg = hot ? style().buttonHover() : style().buttonBackground();
        fillRounded(g, x, y, w, h, CORNER_R, bg);
        drawRoundedBorder(g, x, y, w, h, CORNER_R, hot ? style().borderHover() : style().borderDefault());

        int drawColor = hot ? lerpColor(color, 0xFFFFFFFF, 0.3f) : color;
        float scale = ROW_BTN_TEXT_SCALE;
        // The label starts at ROW_BTN_TEXT_SCALE and shrinks to fit 2 pixels of padding on each
        // side: an 80-pixel label in the 54-pixel invite button would be 57 pixels at 0.72, over
        // the inner 50, so the scale drops to about 0.63 and the width to 50.
        int innerW = w - 4;
        int textW = (int) (field_22793.method_1727(label) * scale);
        if (textW > innerW) {
            scale *= (float) innerW / textW;
            textW = (int) (field_22793.method_1727(label) * scale);
        }
        int textH = (int) (field_22793.field_2000 * scale);
        int tx = x + (w - textW) / 2;
        int ty = y + (h - textH) / 2 + 1;

        g.method_51448().method_22903();
        g.method_51448().method_46416(tx, ty, 0);
        g.method_51448().method_22905(scale, scale, 1f);
        g.method_51433(field_22793, label, 0, 0, drawColor, false);
        g.method_51448().method_22909();
        // Compact buttons never show a tooltip.
        hotspots.add(new Hotspot(x, y, w, h, action, null));
    }

    private int drawSectionLabel(class_332 g, int y, String label) {
        // Section labels are upper-cased with Locale.ROOT so the result does not depend on the
        // user's locale, and they take SECTION_H = 12 pixels.
        drawSmall(g, label.toUpperCase(Locale.ROOT), panelX + PAD, y, style().textSecondary());
        return y + SECTION_H;
    }

    private void drawCentredHint(class_332 g, int top, int bottom, String text) {
        // Centred in the full panel width and vertically between top and bottom.
        int tx = panelX + (PANEL_W - field_22793.method_1727(text)) / 2;
        int ty = top + (bottom - top - field_22793.field_2000) / 2;
        g.method_51433(field_22793, text, tx, ty, style().textSecondary(), false);
    }

    private void drawSmall(class_332 g, String text, int x, int y, int color) {
        g.method_51448().method_22903();
        // Positioned through method_46416 and scaled through method_22905 between method_22903 and
        // method_22909, then drawn at 0,0, so the text lands at x,y at FOOTER_TEXT_SCALE.
        g.method_51448().method_46416(x, y, 0);
        g.method_51448().method_22905(FOOTER_TEXT_SCALE, FOOTER_TEXT_SCALE, 1f);
        g.method_51433(field_22793, text, 0, 0, color, false);
        g.method_51448().method_22909();
    }

    private void drawFooterLabel(class_332 g, String label, int x, int y, int w, int h, int color) {
        float scale = FOOTER_TEXT_SCALE;
        // Same fit-to-width rule as addCompactTextButton but at FOOTER_TEXT_SCALE with
        // FOOTER_BTN_PAD on each side: a 58-pixel button leaves 50 pixels for the label.
        int innerW = w - 2 * FOOTER_BTN_PAD;
        int textW = (int) (field_22793.method_1727(label) * scale);
        if (textW > innerW) {
            scale *= (float) innerW / textW;
            textW = (int) (field_22793.method_1727(label) * scale);
        }
        int textH = (int) (field_22793.field_2000 * scale);
        int tx = x + (w - textW) / 2;
        int ty = y + (h - textH) / 2 + 1;

        g.method_51448().method_22903();
        g.method_51448().method_46416(tx, ty, 0);
        g.method_51448().method_22905(scale, scale, 1f);
        g.method_51433(field_22793, label, 0, 0, color, false);
        g.method_51448().method_22909();
    }

    private void drawPanel(class_332 g, int x, int y, int w, int h) {
        // The gradient runs from the theme's primary background at the top to its overlay colour
        // at the bottom.
        fillRoundedGradient(g, x, y, w, h, PANEL_CORNER_R, style().backgroundPrimary(), style().backgroundOverlay());
        drawRoundedBorder(g, x, y, w, h, PANEL_CORNER_R, style().borderDefault());
        // A faint 1-pixel line just inside the top edge, inset by the corner radius so it stays
        // off the rounded corners.
        g.method_25294(x + PANEL_CORNER_R, y + 1, x + w - PANEL_CORNER_R, y + 2, 0x20FFFFFF);
    }

    private void drawHead(class_332 g, PartyClientState.MemberInfo member, int x, int y) {
        // Falls back to a fixed texture when no player info exists for the member's UUID, for
        // instance when they are offline or unknown to the client.
        class_2960 skin = class_2960.method_60656("textures/entity/player/wide/steve.png");
        if (field_22787 != null && field_22787.method_1562() != null) {
            class_640 info = field_22787.method_1562().method_2871(member.uuid());
            if (info != null) skin = info.method_52810().comp_1626();
        }
        RenderSystem.enableBlend();
        // The 8x8 region at 8,8 and then the one at 40,8 of the 64x64 skin are drawn over each
        // other at HEAD size, with blending on so the second layer's transparent pixels leave the
        // first visible.
        g.method_25293(skin, x, y, HEAD, HEAD, 8.0f, 8.0f, 8, 8, 64, 64);
        g.method_25293(skin, x, y, HEAD, HEAD, 40.0f, 8.0f, 8, 8, 64, 64);
        RenderSystem.disableBlend();

        if (!member.online()) {
            // Offline members get a translucent dark cover over the head.
            g.method_25294(x, y, x + HEAD, y + HEAD, 0x70101018);
        }
    }

    private static void renderScaledItem(class_332 g, class_1799 stack, int x, int y, float scale, boolean bright) {
        int size = (int) (16 * scale);
        int ox = x + (GLYPH_BTN - size) / 2;
        int oy = y + (GLYPH_BTN - size) / 2;

        if (bright) {
            g.method_25294(ox - 1, oy - 1, ox + size + 1, oy + size + 1, 0x30FFFFFF);
        }

        g.method_51448().method_22903();
        g.method_51448().method_46416(ox, oy, 200.0f);
        g.method_51448().method_22905(scale, scale, 1.0f);
        g.method_51427(stack, 0, 0);
        g.method_51448().method_22909();
    }

    private static void fillRounded(class_332 g, int x, int y, int w, int h, int r, int color) {
        // Below 2r + 2 in either dimension there is no room for corners, so a plain rectangle is
        // filled.
        if (w < r * 2 + 2 || h < r * 2 + 2) {
            g.method_25294(x, y, x + w, y + h, color);
            return;
        }
        // Two overlapping bands, one full-height and inset by r, one full-width and inset by r
        // vertically, fill everything except the corner squares.
        g.method_25294(x + r, y, x + w - r, y + h, color);
        g.method_25294(x, y + r, x + w, y + h - r, color);
        // Each corner row i widens by stepping the inset down from r; with r = 2, row 0 spans x+2
        // to x+w-2 and row 1 spans x+1 to x+w-1.
        for (int i = 0; i < r; i++) {
            int inset = r - i;
            g.method_25294(x + inset, y + i, x + w - inset, y + i + 1, color);
            g.method_25294(x + inset, y + h - i - 1, x + w - inset, y + h - i, color);
        }
    }

    private static void fillRoundedGradient(class_332 g, int x, int y, int w, int h, int r, int topColor, int botColor) {
        if (w < r * 2 + 2 || h < r * 2 + 2) {
            g.method_25296(x, y, x + w, y + h, topColor, botColor);
            return;
        }
        // Each row's colour is interpolated by row / (h - 1), so the first row is exactly topColor
        // and the last exactly botColor.
        float span = Math.max(1f, h - 1);
        for (int row = 0; row < h; row++) {
            float t = row / span;
            int rowColor = lerpColor(topColor, botColor, t);
            int left = x;
            int right = x + w;
            // Top rows are inset by r - row and bottom rows mirror it; with r = 4, the top row is
            // inset 4, the fourth inset 1, and the fifth is full width.
            if (row < r) {
                left = x + r - row;
            } else if (row >= h - r) {
                left = x + r - (h - 1 - row);
            }
            if (row < r) {
                right = x + w - (r - row);
            } else if (row >= h - r) {
                right = x + w - (r - (h - 1 - row));
            }
            if (right > left) {
                g.method_25294(left, y + row, right, y + row + 1, rowColor);
            }
        }
    }

    private static void drawRoundedBorder(class_332 g, int x, int y, int w, int h, int r, int color) {
        // Below 2r + 2 a plain rectangle outline is drawn instead, matching fillRounded's cut-off.
        if (w < r * 2 + 2 || h < r * 2 + 2) {
            g.method_49601(x, y, w, h, color);
            return;
        }
        // The straight edges stop r pixels short of each corner; the loop below adds one pixel per
        // row to draw each corner as a diagonal.
        g.method_25294(x + r, y, x + w - r, y + 1, color);
        g.method_25294(x + r, y + h - 1, x + w - r, y + h, color);
        g.method_25294(x, y + r, x + 1, y + h - r, color);
        g.method_25294(x + w - 1, y + r, x + w, y + h - r, color);
        for (int i = 0; i < r; i++) {
            int inset = r - i;
            g.method_25294(x + inset, y + i, x + inset + 1, y + i + 1, color);
            g.method_25294(x + w - inset - 1, y + i, x + w - inset, y + i + 1, color);
            g.method_25294(x + inset, y + h - i - 1, x + inset + 1, y + h - i, color);
            g.method_25294(x + w - inset - 1, y + h - i - 1, x + w - inset, y + h - i, color);
        }
    }

    private void handleKickConfirm(UUID target) {
        // The first click on a member arms the kick; a click within the timeout on the same member
        // clears the state before sending, so the next click starts over.
        if (isKickArmed(target)) {
            clearPendingConfirm();
            PartyNetwork.kick(target);
        } else {
            armKickConfirm(target);
        }
    }

    private void handleDisbandConfirm() {
        // Same two-step pattern as the kick, for disbanding the party.
        if (isDisbandArmed()) {
            clearPendingConfirm();
            PartyNetwork.disband();
        } else {
            armDisbandConfirm();
        }
    }

    private void armKickConfirm(UUID target) {
        // Arming a kick replaces any earlier pending kick or disband, so only the last button
        // clicked can be confirmed.
        pendingConfirm = ConfirmAction.KICK;
        pendingKickTarget = target;
        pendingConfirmTime = System.currentTimeMillis();
    }

    private void armDisbandConfirm() {
        pendingConfirm = ConfirmAction.DISBAND;
        // The kick target is cleared so a leftover target cannot satisfy isKickArmed.
        pendingKickTarget = null;
        pendingConfirmTime = System.currentTimeMillis();
    }

    private void clearPendingConfirm() {
        // pendingConfirmTime is left as is; both armed checks require pendingConfirm to be set, so
        // a stale time has no effect.
        pendingConfirm = null;
        pendingKickTarget = null;
    }

    private void expirePendingConfirm() {
        // Clears the state once a render sees it past the timeout, so armed styling goes away even
        // if nothing is clicked.
        if (pendingConfirm != null && System.currentTimeMillis() - pendingConfirmTime > CONFIRM_TIMEOUT_MS) {
            clearPendingConfirm();
        }
    }

    private boolean isKickArmed(UUID target) {
        // The time test is repeated here because a click can arrive after the timeout but before
        // the next render has expired the state.
        return pendingConfirm == ConfirmAction.KICK
            && target.equals(pendingKickTarget)
            && System.currentTimeMillis() - pendingConfirmTime <= CONFIRM_TIMEOUT_MS;
    }

    private boolean isDisbandArmed() {
        return pendingConfirm == ConfirmAction.DISBAND
            && System.currentTimeMillis() - pendingConfirmTime <= CONFIRM_TIMEOUT_MS;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // A button-0 click in the search box focuses it and is consumed; any other button-0 click
        // in the player list unfocuses it and then goes on to the hotspots.
        if (button == 0 && view == View.PLAYER_LIST) {
            if (mouseX >= searchBoxX && mouseX < searchBoxX + searchBoxW
                && mouseY >= searchBoxY && mouseY < searchBoxY + searchBoxH) {
                searchFocused = true;
                return true;
            }
            searchFocused = false;
        }

        if (button == 0) {
            // The first hotspot containing the point runs, plays a click sound and consumes the
            // event; hotspots were added in draw order, so the earliest one added wins.
            for (Hotspot h : hotspots) {
                if (h.contains(mouseX, mouseY)) {
                    h.action.run();
                    if (field_22787 != null) {
                        field_22787.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f));
                    }
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25400(char codePoint, int modifiers) {
        // Only non-control characters are appended, and the list goes back to the top because the
        // filtered entries change.
        if (searchFocused && view == View.PLAYER_LIST && !Character.isISOControl(codePoint)) {
            searchQuery += codePoint;
            listScroll = 0;
            return true;
        }
        return super.method_25400(codePoint, modifiers);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (searchFocused && view == View.PLAYER_LIST) {
            // Key 259 deletes the last character and resets scroll; on an empty query it falls
            // through to the superclass. Key 256 only drops focus and is consumed.
            if (keyCode == 259 && !searchQuery.isEmpty()) {
                searchQuery = searchQuery.substring(0, searchQuery.length() - 1);
                listScroll = 0;
                return true;
            }
            if (keyCode == 256) {
                searchFocused = false;
                return true;
            }
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Scrolling applies only over the list area recorded during the last player-list render;
        // other positions go to the superclass.
        if (view == View.PLAYER_LIST && verticalAmount != 0) {
            int x = panelX + PAD;
            int w = PANEL_W - 2 * PAD;
            if (mouseX >= x && mouseX < x + w && mouseY >= listTop && mouseY < listBodyBottom) {
                List<PlayerListEntry> entries = buildPlayerListEntries();
                int listHeight = listBodyBottom - listTop;
                int contentHeight = playerListContentHeight(entries);
                int maxScroll = Math.max(0, contentHeight - listHeight);
                // Entries are rebuilt to get the current maximum; one wheel unit up
                // (verticalAmount 1) subtracts 14 pixels, and the result is clamped to
                // 0..maxScroll. A fractional amount is truncated, so 0.5 moves 7 pixels.
                listScroll = Math.max(0, Math.min(maxScroll, listScroll - (int) (verticalAmount * SCROLL_STEP)));
                return true;
            }
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Environment(EnvType.CLIENT)
    private enum PlayerListEntryKind {
        FREE_PLAYER,
        DIVIDER,
        PARTY_MEMBER,
    }

    @Environment(EnvType.CLIENT)
    private record PlayerListEntry(PlayerListEntryKind kind, class_640 player, UUID partyLeader, boolean isSelf) {
    }

    private List<PlayerListEntry> buildPlayerListEntries() {
        List<PlayerListEntry> entries = new ArrayList<>();
        // With no local player or player data available the list is empty, which the caller shows
        // as the nobody-to-invite hint.
        if (field_22787 == null || field_22787.method_1562() == null || field_22787.field_1724 == null) return entries;

        UUID self = field_22787.field_1724.method_5667();
        // The search is a case-insensitive substring match on the trimmed query; an empty query
        // keeps everyone.
        String query = searchQuery.trim().toLowerCase(Locale.ROOT);

        List<class_640> free = new ArrayList<>();
        // Free players exclude the local player and anyone PartyClientState reports as in a party.
        for (class_640 info : field_22787.method_1562().method_2880()) {
            UUID uuid = info.method_2966().getId();
            if (uuid.equals(self)) continue;
            if (PartyClientState.isPlayerInParty(uuid)) continue;
            String name = info.method_2966().getName();
            if (!query.isEmpty() && !name.toLowerCase(Locale.ROOT).contains(query)) continue;
            free.add(info);
        }
        // Free players are listed alphabetically, ignoring case.
        free.sort((a, b) -> a.method_2966().getName().compareToIgnoreCase(b.method_2966().getName()));
        for (class_640 info : free) {
            entries.add(new PlayerListEntry(PlayerListEntryKind.FREE_PLAYER, info, null, false));
        }

        List<PartyGroup> grouped = buildGroupedPartyPlayers(self, query);
        // The divider appears only when both free players and party groups are present.
        if (!grouped.isEmpty()) {
            if (!free.isEmpty()) {
                entries.add(new PlayerListEntry(PlayerListEntryKind.DIVIDER, null, null, false));
            }
            for (PartyGroup group : grouped) {
                for (class_640 info : group.members()) {
                    boolean isSelf = info.method_2966().getId().equals(self);
                    entries.add(new PlayerListEntry(PlayerListEntryKind.PARTY_MEMBER, info, group.leaderUuid(), isSelf));
                }
            }
        }

        return entries;
    }

    @Environment(EnvType.CLIENT)
    private record PartyGroup(UUID leaderUuid, List<class_640> members) {
    }

    private List<PartyGroup> buildGroupedPartyPlayers(UUID self, String query) {
        List<PartyGroup> groups = new ArrayList<>();
        if (field_22787 == null || field_22787.method_1562() == null) return groups;

        // One group per public party, keeping only members the client knows about and whose names
        // match the query; the local player is skipped here and added back below.
        for (PartyClientState.PartyPublicInfo party : PartyClientState.getPublicParties()) {
            boolean isOwnParty = party.memberUuids().contains(self);
            List<class_640> onlineMembers = new ArrayList<>();
            for (UUID memberId : party.memberUuids()) {
                if (memberId.equals(self)) continue;
                class_640 info = field_22787.method_1562().method_2871(memberId);
                if (info == null) continue;
                String name = info.method_2966().getName();
                if (!query.isEmpty() && !name.toLowerCase(Locale.ROOT).contains(query)) continue;
                onlineMembers.add(info);
            }

            // A party with no other matching known members is skipped, so the local player's own
            // party is hidden when it has no one else to show.
            if (onlineMembers.isEmpty()) continue;

            // The local player is added to their own party's group regardless of the search query.
            if (isOwnParty) {
                class_640 selfInfo = field_22787.method_1562().method_2871(self);
                if (selfInfo != null && onlineMembers.stream().noneMatch(p -> p.method_2966().getId().equals(self))) {
                    onlineMembers.add(selfInfo);
                }
            }

            UUID leader = party.leaderUuid();
            // The leader comes first, then the other members alphabetically, ignoring case.
            onlineMembers.sort((a, b) -> {
                boolean aLead = a.method_2966().getId().equals(leader);
                boolean bLead = b.method_2966().getId().equals(leader);
                if (aLead != bLead) return aLead ? -1 : 1;
                return a.method_2966().getName().compareToIgnoreCase(b.method_2966().getName());
            });

            groups.add(new PartyGroup(leader, onlineMembers));
        }

        // Groups are ordered by leader name, ignoring case; a leader unknown to the client sorts
        // by the UUID string.
        groups.sort((a, b) -> leaderSortKey(a.leaderUuid()).compareToIgnoreCase(leaderSortKey(b.leaderUuid())));

        return groups;
    }

    private String leaderSortKey(UUID leaderUuid) {
        if (field_22787 != null && field_22787.method_1562() != null) {
            class_640 info = field_22787.method_1562().method_2871(leaderUuid);
            if (info != null) return info.method_2966().getName();
        }
        return leaderUuid.toString();
    }

    private void copyPlayerName(String name) {
        // Does nothing without a local player; otherwise the name goes through
        // field_1774.method_1455 and a name_copied message is sent to the player with the flag set
        // to true.
        if (field_22787 == null || field_22787.field_1724 == null) return;
        field_22787.field_1774.method_1455(name);
        field_22787.field_1724.method_7353(class_2561.method_43469("novateams.hud.name_copied", name), true);
    }

    private void openChatTo(String name) {
        if (field_22787 == null) return;
        // Opens class_408 pre-filled with "/msg name " so the player only types the message.
        field_22787.method_1507(new class_408("/msg " + name + " "));
    }

    /**
     * False when there is no client or local player, or when the local UUID differs from the
     * party's leader UUID.
     */
    private static boolean isLeader(class_310 mc) {
        return mc != null && mc.field_1724 != null
            && mc.field_1724.method_5667().equals(PartyClientState.getLeaderUuid());
    }

    /**
     * Each ARGB channel is interpolated on its own and truncated; for example, a channel of 128
     * lerped toward 255 at t = 0.35 becomes (int)(128 + 127 * 0.35) = 172.
     */
    private static int lerpColor(int colorA, int colorB, float t) {
        int aA = (colorA >> 24) & 0xFF, rA = (colorA >> 16) & 0xFF, gA = (colorA >> 8) & 0xFF, bA = colorA & 0xFF;
        int aB = (colorB >> 24) & 0xFF, rB = (colorB >> 16) & 0xFF, gB = (colorB >> 8) & 0xFF, bB = colorB & 0xFF;
        return ((int) (aA + (aB - aA) * t) << 24)
            | ((int) (rA + (rB - rA) * t) << 16)
            | ((int) (gA + (gB - gA) * t) << 8)
            | (int) (bA + (bB - bA) * t);
    }
}
