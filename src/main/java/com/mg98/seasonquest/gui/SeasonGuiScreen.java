/*
 * Client-side Season Quest screen with a ranking tab, a season-progress tab, an admin tab that
 * appears only when the data marks the player as admin, and a colour-theme picker. Each layout is
 * rebuilt from scratch from the current SeasonGuiData snapshot: buildAllWidgets recreates the
 * buttons, the header lines and the active tab's content, and render only draws what those builds
 * left in fields such as textWidgets, contentWidgets, adminBoxes and the progress-bar geometry.
 * Scrolling also works by rebuilding with a new scrollOffset, so content is laid out in unscrolled
 * coordinates and shifted by the offset at build time. Admin actions and the open/closed state go
 * to the server as network payloads, and fresh snapshots arrive through updateData.
 */
package com.mg98.seasonquest.gui;

import com.mg98.seasonquest.network.SeasonNetworking;
import com.mojang.blaze3d.systems.RenderSystem;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Clientseitiger GUI-Bildschirm fuer Season Quest.
 */
public class SeasonGuiScreen extends Screen {

    // Tab-IDs
    private static final int TAB_RANGLISTE = 0;
    /**
     * Tab ids double as indexes into TAB_KEYS and as the values stored in currentTab.
     */
    private static final int TAB_SEASON    = 1;
    private static final int TAB_ADMIN     = 2;

    /**
     * Drawn as a 512x512 texture scaled down to about two thirds of the panel width behind the
     * content area.
     */
    private static final ResourceLocation WATERMARK_TEXTURE =
            ResourceLocation.fromNamespaceAndPath(
                    "seasonquestbymg98",
                    "textures/gui/pokal_bt_wasserzeichen_512.png");
    /**
     * Indexed by tab id to build each tab button's tooltip, so the order must match the TAB_
     * constants.
     */
    private static final String[] TAB_KEYS = {
        "gui.seasonquestbymg98.tab.rangliste",
        "gui.seasonquestbymg98.tab.season",
        "gui.seasonquestbymg98.tab.admin"
    };

    // Farb-Themes: {panelFill, panelHighlight, panelShadow, panelOuterBorder,
    //               tabActive, tabInactive, accent}
    private static final String[] THEME_KEYS = {
        "gui.seasonquestbymg98.theme.default",
        "gui.seasonquestbymg98.theme.green",
        "gui.seasonquestbymg98.theme.red",
        "gui.seasonquestbymg98.theme.purple",
        "gui.seasonquestbymg98.theme.orange",
        "gui.seasonquestbymg98.theme.turquoise",
        "gui.seasonquestbymg98.theme.pink",
        "gui.seasonquestbymg98.theme.diamond"
    };
    /**
     * One row per theme, in the same order as THEME_KEYS, each holding the seven colours in the
     * order listed above; column 6 is also the colour shown on that theme's swatch in the picker.
     */
    private static final int[][] THEMES = {
        {0xFF2F3A4A, 0xFF4F5F73, 0xFF14181F, 0xFF0A0C10, 0xFF3A4658, 0xFF2F3A4A, 0xFFC9A227}, // Standard
        {0xFF2A3A2E, 0xFF4A6650, 0xFF10180F, 0xFF080C08, 0xFF35492E, 0xFF2A3A2E, 0xFF8FAE3F}, // Gruen
        {0xFF3A2A2C, 0xFF664A4D, 0xFF180F10, 0xFF0C0708, 0xFF49342E, 0xFF3A2A2C, 0xFFB5481F}, // Rot
        {0xFF332A3E, 0xFF564A6E, 0xFF14101A, 0xFF0A080D, 0xFF40345A, 0xFF332A3E, 0xFF9B5FC9}, // Lila
        {0xFF3A2F24, 0xFF66523F, 0xFF180F0A, 0xFF0C0705, 0xFF493C2C, 0xFF3A2F24, 0xFFD9842F}, // Orange
        {0xFF243A3A, 0xFF3F6666, 0xFF0A1818, 0xFF050C0C, 0xFF2C4949, 0xFF243A3A, 0xFF2FB5B0}, // Tuerkis
        {0xFF3A242F, 0xFF663F57, 0xFF180A14, 0xFF0C050A, 0xFF492C3C, 0xFF3A242F, 0xFFC9447F}, // Pink
        {0xFF3A4448, 0xFF6E8288, 0xFF14181A, 0xFF0A0C0D, 0xFF49565A, 0xFF3A4448, 0xFF5FD6E8}  // Diamant
    };
    /**
     * The live colours read by every drawing method start as theme 0 and are overwritten by
     * applyTheme on each full rebuild, so drawing code never reads THEMES directly.
     */
    private int PANEL_FILL           = THEMES[0][0];
    private int PANEL_HIGHLIGHT      = THEMES[0][1];
    private int PANEL_SHADOW         = THEMES[0][2];
    private int PANEL_OUTER_BORDER   = THEMES[0][3];
    private int TAB_ACTIVE           = THEMES[0][4];
    private int TAB_INACTIVE         = THEMES[0][5];
    private int TITLE_BAR_ACCENT     = THEMES[0][6];

    /**
     * Clamps the index into the table before copying, so for example -1 selects theme 0 and 9
     * selects the last of the eight themes (index 7), instead of throwing.
     */
    private void applyTheme(int themeIdx) {
        int idx = Math.max(0, Math.min(THEMES.length - 1, themeIdx));
        int[] t = THEMES[idx];
        PANEL_FILL         = t[0];
        PANEL_HIGHLIGHT    = t[1];
        PANEL_SHADOW       = t[2];
        PANEL_OUTER_BORDER = t[3];
        TAB_ACTIVE         = t[4];
        TAB_INACTIVE       = t[5];
        TITLE_BAR_ACCENT   = t[6];
    }

    /**
     * Toggled by the theme button; while true, buildAllWidgets adds the swatch buttons and render
     * draws the dropdown backdrop behind them.
     */
    private boolean themePickerOpen = false;
    /**
     * Selected theme row, applied at the start of every buildAllWidgets; it is an instance field,
     * so each newly constructed screen starts at theme 0.
     */
    private int themeIndex = 0;

    // Farben des Fortschrittsbalkens
    private static final int BAR_BG   = 0xFF3A3A3A;
    /**
     * The progress-bar colours are constants and do not follow the chosen theme.
     */
    private static final int BAR_FILL = 0xFF6FAE40;

    // Data
    private SeasonGuiData data;

    // State
    private int currentTab = TAB_RANGLISTE;

    // Widgets
    private final List<StringWidget> textWidgets = new ArrayList<>();
    /**
     * Scrolled content lines, rendered inside the content scissor; textWidgets above hold the
     * fixed header lines that are drawn without scrolling.
     */
    private final List<StringWidget> contentWidgets = new ArrayList<>();
    /**
     * Scroll position in pixels, kept between 0 and getMaxScroll by every handler that changes it,
     * and subtracted from logical y positions when widgets are built.
     */
    private double scrollOffset = 0;
    /**
     * Makes the ranking tab's auto-scroll run only once per visit; tab clicks reset it so the jump
     * happens again when the tab is reopened.
     */
    private boolean ranglisteScrollApplied = false;
    /**
     * Largest logical (unscrolled) bottom edge reached by content in the latest build;
     * getMaxScroll and the scrollbar derive their range from it, so every build resets it to 0
     * before filling it again.
     */
    private int contentMaxY = 0;
    /**
     * Set by buildAllWidgets to panelY + 38 and panelY + panelH - 4; they bound the content
     * scissor, the scrollbar track and the culling in addContentButton.
     */
    private int contentAreaTop;
    private int contentAreaBottom;

    // Scrollbar-Drag
    private boolean isDraggingScrollbar = false;
    /**
     * Mouse y and scrollOffset captured when a scrollbar drag starts; mouseDragged measures
     * movement from these, not from the previous event.
     */
    private double scrollbarDragStartY = 0;
    private double scrollbarDragStartOffset = 0;

    // Swatch-Vorschau im Theme-Menü (x, y, color, size, selected)
    private record SwatchPreview(int x, int y, int color, int size, boolean selected) {}
    /**
     * Filled while the picker is built and drawn after the widgets, so each colour square covers
     * its blank swatch button.
     */
    private final List<SwatchPreview> themeSwatchPreviews = new ArrayList<>();

    // Admin-Abschnitts-Boxen (logicalY, logicalH, x, w)
    private record AdminBox(int logicalY, int logicalH, int x, int w) {}
    /**
     * Section frames of the admin tab stored in logical coordinates; render subtracts scrollOffset
     * when drawing them, so they scroll with the text.
     */
    private final List<AdminBox> adminBoxes = new ArrayList<>();

    // Geometrie
    private int panelX, panelY, panelW, panelH;
    /**
     * Top of the inactive tabs; an active tab is drawn 4 pixels higher and 4 pixels taller.
     */
    private int tabBarY;
    // Theme-Button rechts oben im Tab-Bereich
    private int gearX, gearY, gearSize;

    // Fortschrittsbalken Tab 1
    private int progressBarX, progressBarY, progressBarW, progressBarH;
    /**
     * The bar's y is stored already shifted by scrollOffset at build time, and showProgressBar is
     * reset to false at the start of each tab build so a bar only appears when the season tab sets
     * it.
     */
    private boolean showProgressBar;
    private double progressFraction;
    /**
     * Number of XP steps in the current rank; render draws a divider between segments, and it is
     * kept at least 1.
     */
    private int progressBarSegments = 1;

    // Admin-Widgets
    private EditBox addChapterIdBox;
    /**
     * Selection indexes survive rebuilds because they are fields; the builders wrap them back to 0
     * whenever the current list has become shorter.
     */
    private int addSeasonSelectIndex = 0;
    private int removeSeasonSelectIndex = 0;
    private int startCycleSeasonSelectIndex = 0;
    private int startCycleDaySelectIndex = 0;
    /**
     * These EditBox references are replaced on every admin-tab build, even when the box is culled
     * and never added to the screen, so button handlers always read the newest instance.
     */
    private EditBox startCycleHourBox;
    private EditBox startCycleMinuteBox;
    private EditBox startCycleIntervalDaysBox;
    private EditBox startCycleIntervalHoursBox;

    // Rang-Grenzen: {XP-Schwelle, Coins}
    private static final int[][] RANG_DATA = {
        {0, 1}, {5, 2}, {11, 3}, {19, 5}, {30, 7}, {45, 9}, {63, 11}, {85, 13}
    };
    // Rang-Farben (Rang 1 bis 8)
    private static final int[] RANG_FARBEN_RGB = {
        0x8B5A2B,
        0xD7D7D7,
        0xE1B400,
        0x5FCFC9,
        0x4FC3F7,
        0xC77DFF,
        0x2E7D32,
        0xFF8C00,
    };

    /**
     * Builds the translated rank name; only ranks 1 to 8 get a colour from RANG_FARBEN_RGB (rank 3
     * uses index 2), and any other value comes back unstyled without failing.
     */
    private static MutableComponent coloredRangName(int rang) {
        MutableComponent name = Component.translatable("rank.seasonquestbymg98." + rang);
        if (rang >= 1 && rang <= RANG_FARBEN_RGB.length) {
            return name.withStyle(Style.EMPTY.withColor(TextColor.fromRgb(RANG_FARBEN_RGB[rang - 1])));
        }
        return name;
    }

    // Wochentage (Übersetzungsschlüssel und zugehörige Werte)
    private static final String[] WEEKDAY_KEYS = {
        "gui.seasonquestbymg98.weekday.monday",
        "gui.seasonquestbymg98.weekday.tuesday",
        "gui.seasonquestbymg98.weekday.wednesday",
        "gui.seasonquestbymg98.weekday.thursday",
        "gui.seasonquestbymg98.weekday.friday",
        "gui.seasonquestbymg98.weekday.saturday",
        "gui.seasonquestbymg98.weekday.sunday"
    };
    /**
     * Parallel to WEEKDAY_KEYS: startCycleDaySelectIndex picks the label from the keys and the
     * enum name sent to the server from this array.
     */
    private static final DayOfWeek[] WEEKDAY_VALUES = {
        DayOfWeek.MONDAY, DayOfWeek.TUESDAY, DayOfWeek.WEDNESDAY,
        DayOfWeek.THURSDAY, DayOfWeek.FRIDAY,
        DayOfWeek.SATURDAY, DayOfWeek.SUNDAY
    };

    /**
     * The initial data may be null; the screen then shows a loading text, and buildAllWidgets
     * builds nothing until updateData supplies a snapshot.
     */
    public SeasonGuiScreen(SeasonGuiData initialData) {
        super(Component.literal("Season Quest"));
        this.data = initialData;
    }

    /**
     * Computes panel geometry from the screen size before building; for a 480x300 screen this
     * gives panelW 420, panelH 210, panelX 30, panelY 46, tabBarY 10 and gearX 424.
     */
    @Override
    protected void init() {
        // The panel is at most 420 wide and keeps 20 pixels of margin on each side on narrow
        // screens.
        panelW = Math.min(420, width - 40);
        panelH = height - 90;
        panelX = width / 2 - panelW / 2;
        panelY = 46;
        int tabSize = 32;
        tabBarY = panelY - tabSize - 4;

        // Theme-Button rechts in der Tab-Leiste
        gearSize = 26;
        gearX = panelX + panelW - gearSize;

        // The weekday selector starts at the day the server reports for an admin, and the loading
        // path in updateData repeats this step.
        if (data != null && data.isAdmin) {
            startCycleDaySelectIndex = indexOfDay(data.startDay);
        }

        // buildAllWidgets returns at once while data is null, so opening in the loading state only
        // draws the loading text.
        buildAllWidgets();

        // Client meldet dem Server: GUI ist jetzt offen
        PacketDistributor.sendToServer(new SeasonNetworking.GuiOpenStatePayload(true));
    }

    /**
     * Matches the server's day string against the enum names; an unknown or null name falls back
     * to index 4, which is FRIDAY in WEEKDAY_VALUES.
     */
    private int indexOfDay(String dayName) {
        for (int i = 0; i < WEEKDAY_VALUES.length; i++) {
            if (WEEKDAY_VALUES[i].name().equals(dayName)) return i;
        }
        return 4;
    }

    /**
     * The first snapshot after the loading state gets a full build; later snapshots are skipped
     * while an edit box has focus, otherwise only the data-driven widgets are rebuilt.
     */
    public void updateData(SeasonGuiData newData) {
        boolean wasLoading = this.data == null;
        this.data = newData;
        if (wasLoading) {
            // Erste Daten nach dem Ladezustand: alles aufbauen wie in init()
            if (data != null && data.isAdmin) startCycleDaySelectIndex = indexOfDay(data.startDay);
            buildAllWidgets();
            return;
        }
        // Skipping the refresh keeps the focused EditBox instance in place, so text being typed
        // and the cursor are not lost to a rebuild.
        if (isAnyEditBoxFocused()) return;
        refreshDataOnly();
    }

    /**
     * Rebuilds the header and the active tab from new data while leaving the tab buttons, the
     * theme button and the swatch buttons in place, because it removes only the scrolled content
     * widgets instead of calling clearWidgets.
     */
    private void refreshDataOnly() {
        // Text is captured before the boxes are discarded so that the tab builder can put it back
        // into the new boxes.
        preserveEditBoxValues();
        textWidgets.clear();
        contentWidgets.clear();
        // Scrolled buttons and edit boxes are also registered as screen children, so they have to
        // be removed one by one or they would stay clickable.
        clearContentButtons();
        contentMaxY = 0;
        buildHeaderWidgets();
        switch (currentTab) {
            case TAB_RANGLISTE -> buildRanglisteTab();
            case TAB_SEASON   -> buildSeasonTab();
            case TAB_ADMIN    -> buildAdminTab();
        }
    }

    /**
     * Any box that was never built counts as not focused.
     */
    private boolean isAnyEditBoxFocused() {
        return isFocused(addChapterIdBox)
            || isFocused(startCycleHourBox)
            || isFocused(startCycleMinuteBox)
            || isFocused(startCycleIntervalDaysBox)
            || isFocused(startCycleIntervalHoursBox);
    }

    private boolean isFocused(EditBox box) {
        return box != null && box.isFocused();
    }

    /**
     * Last text seen in each admin edit box; an empty string means none was captured, and the
     * builders then fall back to the server's values.
     */
    private String preservedChapterIdText = "";
    private String preservedHourText = "";
    private String preservedMinuteText = "";
    private String preservedIntervalDaysText = "";
    private String preservedIntervalHoursText = "";

    /**
     * Only boxes that exist are read, so the preserved texts keep their earlier values while the
     * admin tab has not been built.
     */
    private void preserveEditBoxValues() {
        if (addChapterIdBox != null) preservedChapterIdText = addChapterIdBox.getValue();
        if (startCycleHourBox != null) preservedHourText = startCycleHourBox.getValue();
        if (startCycleMinuteBox != null) preservedMinuteText = startCycleMinuteBox.getValue();
        if (startCycleIntervalDaysBox != null) preservedIntervalDaysText = startCycleIntervalDaysBox.getValue();
        if (startCycleIntervalHoursBox != null) preservedIntervalHoursText = startCycleIntervalHoursBox.getValue();
    }

    /**
     * Full rebuild: applies the theme, removes every widget and recreates the tab buttons, the
     * theme button, the picker, the header and the active tab; every tab click, theme change and
     * scroll step goes through here.
     */
    private void buildAllWidgets() {
        if (data == null) return;

        // Must run before clearWidgets so that text typed into the old admin boxes carries over to
        // the new ones.
        preserveEditBoxValues();
        applyTheme(themeIndex);
        // clearWidgets drops all screen children, so the lists below only need clearing, not a
        // separate widget removal.
        clearWidgets();
        textWidgets.clear();
        contentWidgets.clear();
        contentButtonWidgets.clear();
        themeSwatchPreviews.clear();
        contentMaxY = 0;
        // The content area starts below the divider bar that render draws between panelY + 32 and
        // panelY + 38.
        contentAreaTop = panelY + 38;
        contentAreaBottom = panelY + panelH - 4;

        // Tab-Buttons
        int tabSize = 32;
        addTabButton(panelX, TAB_RANGLISTE);
        addTabButton(panelX + tabSize + 3, TAB_SEASON);
        // The admin tab button exists only for admins, so currentTab can reach TAB_ADMIN only
        // through this button.
        if (data.isAdmin) {
            addTabButton(panelX + (tabSize + 3) * 2, TAB_ADMIN);
        }

        // Theme-Button rechts oben in der Tab-Leiste
        Button themeButton = Button.builder(Component.literal(""), btn -> {
            // Toggling triggers a full rebuild because the swatch buttons are only created while
            // the picker is open.
            themePickerOpen = !themePickerOpen;
            buildAllWidgets();
        }).tooltip(Tooltip.create(Component.translatable("gui.seasonquestbymg98.tooltip.choose_theme")))
          .bounds(gearX, tabBarY + (tabSize - gearSize), gearSize, gearSize).build();
        addRenderableWidget(themeButton);

        // Theme-Auswahl inline als Buttons
        if (themePickerOpen) {
            // Built after the tab and theme buttons, so the swatch buttons are registered after
            // them.
            buildThemePicker();
        }

        buildHeaderWidgets();

        // Only the active tab's builder runs, and each builder resets showProgressBar first.
        switch (currentTab) {
            case TAB_RANGLISTE -> buildRanglisteTab();
            case TAB_SEASON   -> buildSeasonTab();
            case TAB_ADMIN    -> buildAdminTab();
        }
    }

    /**
     * Creates an icon-less tab button whose bounds match the bevel that render draws later; the
     * active tab starts 4 pixels higher and is 4 pixels taller, for example y 6 and height 36 when
     * tabBarY is 10.
     */
    private void addTabButton(int x, int tabId) {
        int tabSize = 32;
        boolean active = currentTab == tabId;
        int y = active ? tabBarY - 4 : tabBarY;
        int h = active ? tabSize + 4 : tabSize;
        // Switching tabs starts at the top again and re-arms the ranking auto-scroll before
        // rebuilding.
        Button btn = Button.builder(Component.literal(""), b -> {
            currentTab = tabId;
            scrollOffset = 0;
            ranglisteScrollApplied = false;
            buildAllWidgets();
        }).tooltip(Tooltip.create(Component.translatable(TAB_KEYS[tabId])))
          .bounds(x, y, tabSize, h).build();
        addRenderableWidget(btn);
    }

    /**
     * Lays out the swatches in rows of four under the theme button; dropW = 4*18 + 3*3 + 8 = 89,
     * so with eight themes there are two rows.
     */
    private void buildThemePicker() {
        int swatchSize = 18;
        int gap = 3;
        int perRow = 4;
        int dropW = perRow * swatchSize + (perRow - 1) * gap + 8;
        // Right-aligns the dropdown with the right edge of the theme button, and dropY puts it 2
        // pixels below the button's bottom edge.
        int dropX = gearX + gearSize - dropW;
        int dropY = tabBarY + (32 - gearSize) + gearSize + 2;
        for (int i = 0; i < THEMES.length; i++) {
            int col = i % perRow;
            int row = i / perRow;
            // Columns step 21 pixels (18 swatch plus 3 gap), so theme 5 lands in column 1, row 1,
            // at dropX + 25, dropY + 25.
            int x = dropX + 4 + col * (swatchSize + gap);
            int y = dropY + 4 + row * (swatchSize + gap);
            final int themeIdx = i;
            // The swatch shows the theme's accent colour from column 6.
            int swatchColor = THEMES[i][6]; // accent-Farbe
            // Echter Button mit Tooltip
            Button swatchBtn = Button.builder(Component.literal(""), btn -> {
                themeIndex = themeIdx;
                themePickerOpen = false;
                buildAllWidgets();
            }).tooltip(Tooltip.create(Component.translatable(THEME_KEYS[i])))
              .bounds(x, y, swatchSize, swatchSize).build();
            // The blank button provides the click and the tooltip, and the colour square is
            // painted over it later in render from themeSwatchPreviews.
            addRenderableWidget(swatchBtn);
            // Render-Info für klickbares Swatch speichern (für ausgewählten Rahmen)
            themeSwatchPreviews.add(new SwatchPreview(x, y, swatchColor, swatchSize, themeIndex == i));
        }
    }

    /**
     * Wraps any value as literal text with the given formats; String.valueOf turns null into the
     * text "null" instead of failing.
     */
    private static Component colored(Object value, ChatFormatting... styles) {
        return Component.literal(String.valueOf(value)).withStyle(styles);
    }

    /**
     * Builds the two centred, non-scrolling header lines: rank with XP and coins, then the season
     * status with a countdown when one is due.
     */
    private void buildHeaderWidgets() {
        int y = panelY + 9;

        MutableComponent line1 = coloredRangName(data.ownRang)
            .append(Component.translatable("gui.seasonquestbymg98.header.xp_coins",
                colored(data.ownXp, ChatFormatting.GRAY),
                colored(data.ownCoinsPerInterval, ChatFormatting.YELLOW)));
        StringWidget w1 = new StringWidget(panelX, y, panelW, 9, line1, font);
        w1.alignCenter();
        textWidgets.add(w1);
        y += 11;

        MutableComponent line2;
        // A season number above 0 counts as active; 0 or less selects the no-season branch.
        if (data.currentSeason > 0) {
            // The season count shows how many seasons are registered, and falls back to maxSeasons
            // only when none are registered.
            int totalSeasons = data.registeredSeasons.isEmpty()
                ? data.maxSeasons
                : data.registeredSeasons.size();
            line2 = Component.translatable("gui.seasonquestbymg98.header.season_active",
                    colored(data.currentSeason, ChatFormatting.GOLD),
                    colored(totalSeasons, ChatFormatting.GOLD));
            // A pending stop shows the time until the season ends in red; otherwise the regular
            // rotation countdown is shown in grey.
            if (data.cyclePendingStop && data.cycleNextRotationMillis > 0) {
                long remaining = data.cycleNextRotationMillis - System.currentTimeMillis();
                // The countdown is dropped once the target time has passed, until new data
                // arrives.
                if (remaining > 0)
                    line2.append(Component.translatable("gui.seasonquestbymg98.header.ending_soon",
                        colored(formatDuration(remaining), ChatFormatting.RED)));
            } else if (data.cycleNextRotationMillis > 0) {
                long remaining = data.cycleNextRotationMillis - System.currentTimeMillis();
                if (remaining > 0)
                    line2.append(Component.translatable("gui.seasonquestbymg98.header.remaining",
                        colored(formatDuration(remaining), ChatFormatting.GRAY)));
            }
        } else {
            line2 = Component.translatable("gui.seasonquestbymg98.header.no_season");
            // Without an active season, a countdown is only shown when a pending start season and
            // a target time are both known.
            if (data.cyclePendingStartSeason > 0 && data.cycleNextRotationMillis > 0) {
                long remaining = data.cycleNextRotationMillis - System.currentTimeMillis();
                if (remaining > 0)
                    line2.append(Component.translatable("gui.seasonquestbymg98.header.season_starting",
                        colored(data.cyclePendingStartSeason, ChatFormatting.GOLD),
                        colored(formatDuration(remaining), ChatFormatting.GRAY)));
            }
        }
        StringWidget w2 = new StringWidget(panelX, y, panelW, 9, line2, font);
        w2.alignCenter();
        textWidgets.add(w2);
    }

    /**
     * Splits the duration into days, hours and minutes and shows only the two largest units;
     * 90,061,000 ms gives 1,501 minutes, i.e. 1 day, 1 hour, 1 minute, shown as one day plus one
     * hour with the minute dropped.
     */
    private String formatDuration(long millis) {
        long totalMinutes = millis / 60000L;
        long days = totalMinutes / 1440L;
        long hours = (totalMinutes % 1440L) / 60L;
        long minutes = totalMinutes % 60L;
        String dayUnit = I18n.get("util.seasonquestbymg98.duration.day");
        String daysUnit = I18n.get("util.seasonquestbymg98.duration.days");
        String hourUnit = I18n.get("util.seasonquestbymg98.duration.hours");
        String minuteUnit = I18n.get("util.seasonquestbymg98.duration.minutes");
        String lessThanMinuteText = I18n.get("util.seasonquestbymg98.duration.less_than_1_min");
        // The singular day unit is used only for exactly one day, and an hour count of 0 is left
        // out.
        if (days > 0) return days + " " + (days == 1L ? dayUnit : daysUnit) + (hours > 0L ? " " + hours + " " + hourUnit : "");
        if (hours > 0) return hours + " " + hourUnit + (minutes > 0L ? " " + minutes + " " + minuteUnit : "");
        if (minutes > 0) return minutes + " " + minuteUnit;
        // Anything under 60,000 ms, including 0, gives the less-than-a-minute text.
        return lessThanMinuteText;
    }

    /**
     * Adds a fixed line to textWidgets, which render draws outside the content scissor and without
     * the scroll offset.
     */
    private void addLine(Component text, int x, int y, int width) {
        StringWidget widget = new StringWidget(x, y, width, 9, text, font);
        widget.alignLeft();
        textWidgets.add(widget);
    }

    /**
     * Records the line's logical bottom edge for the scroll range but places the widget at y minus
     * the current scroll offset, so it scrolls with each rebuild.
     */
    private void addContentLine(Component text, int x, int y, int width) {
        contentMaxY = Math.max(contentMaxY, y + 9);
        StringWidget widget = new StringWidget(x, y - (int) scrollOffset, width, 9, text, font);
        widget.alignLeft();
        contentWidgets.add(widget);
    }

    // Buttons/EditBoxes im Content-Tab mit Scrollen und Cull
    private final List<AbstractWidget> contentButtonWidgets = new ArrayList<>();
    /**
     * Unregisters only the scrolled buttons and boxes, leaving the tab and theme buttons in place.
     */
    private void clearContentButtons() {
        for (var w : contentButtonWidgets) removeWidget(w);  // removeWidget() ruft auch this.children.remove() auf
        contentButtonWidgets.clear();
    }
    /**
     * Culls widgets that lie outside the content area shrunk by 16 pixels: with top 84 and bottom
     * 252, a 20-high widget is skipped when its y is below 80 or above 236. The widget is returned
     * either way, so callers may keep references to boxes that are not on screen.
     */
    private <T extends AbstractWidget> T addContentButton(int y, int height, T widget) {
        if (y + height < contentAreaTop + 16 || y > contentAreaBottom - 16) return widget;
        var added = addRenderableWidget(widget);
        contentButtonWidgets.add(added);
        return added;
    }

    // Linksbündiges Label neben einem Feld
    private void addLabel(int x, int y, Component text) {
        // Uses the same 16-pixel culling margin as the buttons, then draws the 70-wide label 4
        // pixels above the given y; callers pass rowY + 9, which centres the text on a 20-high
        // field.
        if (y < contentAreaTop + 16 || y > contentAreaBottom - 16) return;
        StringWidget label = new StringWidget(x, y - 4, 70, 9, text, font);
        label.alignLeft();
        contentWidgets.add(label);
    }

    // Mittig ausgerichtetes Label ÜBER einem EditBox
    private void addLabelCentered(int fieldX, int y, int fieldWidth, Component text) {
        // Culled like addLabel, but the label is centred over the field's width with no y offset.
        if (y < contentAreaTop + 16 || y > contentAreaBottom - 16) return;
        StringWidget label = new StringWidget(fieldX, y, fieldWidth, 9, text, font);
        label.alignCenter();
        contentWidgets.add(label);
    }

    // Tab 0: Rangliste alle Ränge mit Header
    private void buildRanglisteTab() {
        // Groups the leaderboard by rank from the highest rank down to rank 1, with a bold header
        // per group and the player's own entry in green.
        showProgressBar = false;
        int textX = panelX + 8;
        int lineW = panelW - 16;
        int y = panelY + 40;
        addContentLine(Component.translatable("gui.seasonquestbymg98.rangliste.title"), textX, y, lineW);
        y += 12;

        // The empty case still sets contentMaxY and returns before any auto-scroll.
        if (data.leaderboard.isEmpty()) {
            addContentLine(Component.translatable("gui.seasonquestbymg98.rangliste.empty"), textX, y, lineW);
            y += 10;
            contentMaxY = Math.max(contentMaxY, y);
            return;
        }

        int playerGroupHeaderY = -1; // Y-Position der eigenen Rang-Gruppe für Auto-Scroll
        // Loops from RANG_DATA.length (8) down to 1, so entries whose rank is outside 1 to 8 are
        // not listed.
        for (int r = RANG_DATA.length; r >= 1; r--) {
            final int rang = r;
            List<SeasonGuiData.LeaderboardEntry> group = data.leaderboard.stream()
                .filter(entry -> entry.rang == rang)
                .collect(Collectors.toList());
            if (group.isEmpty()) continue;

            // Remembers the logical y of the own rank's header as the auto-scroll target.
            if (rang == data.ownRang) playerGroupHeaderY = y;

            // Header-Zeile: ══ Rangname ══
            MutableComponent header = Component.literal("══ ")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD)
                .append(coloredRangName(r).withStyle(s -> s.withBold(true)))
                .append(Component.literal(" ══").withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD));
            addContentLine(header, textX, y, lineW);
            y += 14;

            // Spieler-Einträge: #1 Name - XP S-XP (du)
            for (int i = 0; i < group.size(); i++) {
                SeasonGuiData.LeaderboardEntry e = group.get(i);
                // Places are numbered from 1 within each rank group, in the order the leaderboard
                // list gives them.
                MutableComponent entry = Component.literal("#" + (i + 1) + " " + e.name + " - " + e.xp + " S-XP");
                if (e.isYou) {
                    entry.withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD)
                        .append(Component.translatable("gui.seasonquestbymg98.rangliste.you").withStyle(ChatFormatting.GREEN));
                } else {
                    entry.withStyle(ChatFormatting.GRAY);
                }
                addContentLine(entry, textX, y, lineW);
                y += 10;
            }
            // 6 extra pixels separate the groups after each group's 10-pixel rows.
            y += 6; // Abstand nach jeder Gruppe
        }
        contentMaxY = Math.max(contentMaxY, y);

        // Auto-Scroll zur eigenen Rang-Gruppe: Header aus ~1/3 Viewport-Höhe
        if (!ranglisteScrollApplied && playerGroupHeaderY >= 0) {
            // The flag is set before the nested rebuild, and that rebuild runs this method again;
            // without it the two would keep calling each other.
            ranglisteScrollApplied = true;
            int visibleH = contentAreaBottom - contentAreaTop;
            int maxScroll = Math.max(0, contentMaxY - panelY - 40 - visibleH + 12);
            scrollOffset = Math.max(0, Math.min(playerGroupHeaderY - panelY - 40 - visibleH / 3, maxScroll));
            // A second full build places every widget at the new offset, because positions are
            // fixed when widgets are created.
            buildAllWidgets();
        }
    }

    // Tab 1: Rang-Info mit Fortschrittsbalken, darunter Season-Übersicht (links) und Rang-Tabelle (rechts)
    private void buildSeasonTab() {
        // Shows rank info, an XP progress bar unless the player is at max rank, then a two-column
        // table with the season ladder on the left and all ranks on the right.
        showProgressBar = false;
        int textX = panelX + 8;
        int lineW = panelW - 16;
        int y = panelY + 40;
        addContentLine(Component.translatable("gui.seasonquestbymg98.season.title"), textX, y, lineW);
        y += 12;

        // Rang-Info und XP-Progressbar (anschließend, falls nicht maxrang)
        addContentLine(
            Component.translatable("gui.seasonquestbymg98.season.rank_label")
                .append(coloredRangName(data.ownRang).withStyle(s -> s.withBold(true)))
                .append(Component.translatable("gui.seasonquestbymg98.season.rank_suffix",
                    colored(data.ownRang, ChatFormatting.GRAY))),
            textX, y, lineW); y += 10;
        addContentLine(Component.translatable("gui.seasonquestbymg98.season.xp_label",
                colored(data.ownXp, ChatFormatting.YELLOW)),
            textX, y, lineW); y += 10;
        addContentLine(Component.translatable("gui.seasonquestbymg98.season.coins_label",
                colored(data.ownCoinsPerInterval, ChatFormatting.YELLOW)),
            textX, y, lineW); y += 12;
        // At max rank there is no next rank, so neither the next-rank lines nor the progress bar
        // are built.
        if (data.isMaxRang) {
            addContentLine(Component.translatable("gui.seasonquestbymg98.season.max_rank"), textX, y, lineW); y += 10;
        } else {
            addContentLine(Component.translatable("gui.seasonquestbymg98.season.next_rank_label")
                    .append(coloredRangName(data.ownRang + 1)),
                textX, y, lineW); y += 10;
            addContentLine(Component.translatable("gui.seasonquestbymg98.season.xp_to_next",
                    colored(data.xpToNextRang, ChatFormatting.RED)),
                textX, y, lineW); y += 10;

            // Dynamische Breite: Breite der breitesten Rang-Textzeile
            int barW = 0;
            // The bar is as wide as the widest of the five info lines above it, measured with the
            // same components that are drawn.
            barW = Math.max(barW, font.width(
                Component.translatable("gui.seasonquestbymg98.season.rank_label")
                    .append(coloredRangName(data.ownRang).withStyle(s -> s.withBold(true)))
                    .append(Component.translatable("gui.seasonquestbymg98.season.rank_suffix",
                        colored(data.ownRang, ChatFormatting.GRAY)))));
            barW = Math.max(barW, font.width(
                Component.translatable("gui.seasonquestbymg98.season.xp_label",
                    colored(data.ownXp, ChatFormatting.YELLOW))));
            barW = Math.max(barW, font.width(
                Component.translatable("gui.seasonquestbymg98.season.coins_label",
                    colored(data.ownCoinsPerInterval, ChatFormatting.YELLOW))));
            barW = Math.max(barW, font.width(
                Component.translatable("gui.seasonquestbymg98.season.next_rank_label")
                    .append(coloredRangName(data.ownRang + 1))));
            barW = Math.max(barW, font.width(
                Component.translatable("gui.seasonquestbymg98.season.xp_to_next",
                    colored(data.xpToNextRang, ChatFormatting.RED))));
            // Keeps the bar between 50 pixels and the line width, so short texts still give a
            // usable bar.
            barW = Math.min(Math.max(barW, 50), lineW);

            // XP-Fortschrittsbalken (1 Segment = 1 XP im aktuellen Rang)
            int currentRankXp = RANG_DATA[data.ownRang - 1][0];
            // Both lookups need ownRang between 1 and 7 on this branch, so that the current and
            // the next rank both have a row in RANG_DATA.
            int nextRankXp    = RANG_DATA[data.ownRang][0];
            // One segment per XP point: rank 3 spans from 11 to 19 XP, so the bar gets 8 segments.
            progressBarSegments = Math.max(1, nextRankXp - currentRankXp);

            showProgressBar = true;
            progressBarX = textX;
            // Stored in screen coordinates because render draws the bar without applying
            // scrollOffset again.
            progressBarY = y - (int) scrollOffset;
            progressBarW = barW;
            progressBarH = 6;
            // Converts a percent value into a fraction between 0 and 1, e.g. 62.5 gives 0.625;
            // values outside 0 to 100 are clamped.
            progressFraction = Math.max(0, Math.min(1, data.rangProgressPercent / 100.0));
            contentMaxY = Math.max(contentMaxY, y + progressBarH);
            y += progressBarH + 8;
        }

        // Zwei-Spalten-Tabelle - Linksbündig, auf rechte Tabelle anpassbar falls möglich
        y += 6;

        // Rechte Spalte: Rang-Tabelle aufbauen
        List<Component> rankRows = new ArrayList<>();
        // The right column needs at least the width of its title and of its widest rank row; the
        // left column is fitted around it later.
        int rightColNeededW = font.width(Component.translatable("gui.seasonquestbymg98.season.rank_table_title"));
        for (int i = 0; i < RANG_DATA.length; i++) {
            boolean isCurrent = (i + 1) == data.ownRang;
            int coinsVal = RANG_DATA[i][1];
            // The player's own rank row uses the active keys and brighter colours plus a leading
            // marker, while other rows are indented by spaces instead.
            String xpKey = isCurrent ? "gui.seasonquestbymg98.season.xp_active" : "gui.seasonquestbymg98.season.xp_inactive";
            String coinKey = isCurrent ? "gui.seasonquestbymg98.season.coins_rate_active" : "gui.seasonquestbymg98.season.coins_rate";
            MutableComponent nameComp = coloredRangName(i + 1);
            if (isCurrent) nameComp = nameComp.withStyle(s -> s.withBold(true));
            MutableComponent row = Component.literal(isCurrent ? "▶ " : "   ")
                .withStyle(isCurrent ? ChatFormatting.GREEN : ChatFormatting.GRAY)
                .append(nameComp)
                .append(Component.literal(" | ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.translatable(xpKey, RANG_DATA[i][0])
                    .withStyle(isCurrent ? ChatFormatting.YELLOW : ChatFormatting.DARK_GRAY))
                .append(Component.literal(" | ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.translatable(coinKey, coinsVal, coinsVal * 10)
                    .withStyle(isCurrent ? ChatFormatting.GOLD : ChatFormatting.DARK_GRAY));
            rankRows.add(row);
            // Measures each finished row so the column split can keep the whole rank table
            // visible.
            rightColNeededW = Math.max(rightColNeededW, font.width(row));
        }

        // Breite der linken Spalte aus den Season-Einträgen bestimmen
        int leftColW = font.width(Component.translatable("gui.seasonquestbymg98.season.overview_title"));
        // Measures ladder entries built the same way as the ones drawn below, so the left column
        // width matches the drawn text.
        for (SeasonGuiData.LadderRung rung : data.seasonLadder) {
            Component ladderEntry = rung.isCurrent
                ? Component.literal("▶ ").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD)
                    .append(Component.translatable("gui.seasonquestbymg98.season.season_active",
                        rung.season).withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD))
                : Component.literal("    ").append(
                    Component.translatable("gui.seasonquestbymg98.season.season_entry", rung.season)
                        .withStyle(ChatFormatting.GRAY));
            leftColW = Math.max(leftColW, font.width(ladderEntry));
        }
        if (data.seasonLadder.isEmpty()) {
            leftColW = Math.max(leftColW,
                font.width(Component.translatable("gui.seasonquestbymg98.season.no_seasons")));
        }
        // 12 pixels of spacing are added before the column width is capped.
        leftColW += 12; // Abstand zur rechten Tabelle

        // Breite Linke Spalte begrenzen: max. ~40% der Breite, oder so dass Rechts angezeigt wird
        leftColW = Math.min(leftColW, lineW * 2 / 5);
        // The left column is capped at two fifths of the line width and at whatever the right
        // table leaves over: with lineW 404 the first cap is 161, and a 300-wide rank table lowers
        // it to 98.
        leftColW = Math.min(leftColW, lineW - 6 - rightColNeededW);
        leftColW = Math.max(leftColW, 0);
        // The right column starts 6 pixels after the left one and takes all the remaining width.
        int rightColX = textX + leftColW + 6;
        int rightColW = lineW - leftColW - 6;

        // Überschriften nebeneinander
        addContentLine(Component.translatable("gui.seasonquestbymg98.season.overview_title"), textX, y, leftColW);
        addContentLine(Component.translatable("gui.seasonquestbymg98.season.rank_table_title"), rightColX, y, rightColW);
        y += 12;

        // Inhalte beider Spalten parallel ausgeben
        int leftY  = y;
        // Both columns start at the same y and grow separately; the section ends below the taller
        // one.
        int rightY = y;

        if (data.seasonLadder.isEmpty()) {
            addContentLine(Component.translatable("gui.seasonquestbymg98.season.no_seasons"), textX, leftY, leftColW);
            leftY += 10;
        } else {
            for (SeasonGuiData.LadderRung rung : data.seasonLadder) {
                Component entry;
                if (rung.isCurrent) {
                    entry = Component.literal("▶ ").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD)
                        .append(Component.translatable("gui.seasonquestbymg98.season.season_active",
                            rung.season).withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD));
                } else {
                    entry = Component.literal("    ").append(
                        Component.translatable("gui.seasonquestbymg98.season.season_entry", rung.season)
                            .withStyle(ChatFormatting.GRAY));
                }
                addContentLine(entry, textX, leftY, leftColW);
                leftY += 10;
            }
        }

        // Rank rows use the widths measured above; text wider than its column is handled by
        // StringWidget.
        for (Component row : rankRows) {
            addContentLine(row, rightColX, rightY, rightColW);
            rightY += 10;
        }

        // The section ends 6 pixels below whichever column is longer.
        y = Math.max(leftY, rightY) + 6;
        contentMaxY = Math.max(contentMaxY, y);
    }

    // Tab 2: Admin - eckige Box-Cards pro Abschnitt, jedes Element individuell
    private void buildAdminTab() {
        // Builds four framed sections (registered seasons, season management, rotation control,
        // maintenance) followed by the shared log; every button sends an admin payload to the
        // server.
        showProgressBar = false;
        // Cleared before the sections are measured, so each build records exactly one frame per
        // section.
        adminBoxes.clear();

        int textX = panelX + 8;
        int lineW = panelW - 16;
        int boxX  = panelX + 4;
        int boxW  = panelW - 8;
        int y = panelY + 40;

        addContentLine(Component.translatable("gui.seasonquestbymg98.admin.title"), textX, y, lineW); y += 14;

        // ═══ Box 1: Registered Seasons ═══
        int box1StartY = y;
        // Each section records its start y, pads 4 pixels, adds its rows, pads 4 more, and then
        // stores its height as an AdminBox.
        y += 4;
        addContentLine(Component.translatable("gui.seasonquestbymg98.admin.box.registered_seasons"), textX, y, lineW); y += 11;
        if (data.registeredSeasons.isEmpty()) {
            addContentLine(Component.translatable("gui.seasonquestbymg98.admin.no_seasons_hint"), textX, y, lineW); y += 12;
        } else {
            // Buttons sit right-aligned in a fixed 60-pixel column, and the season text is limited
            // to the width left of it.
            int rowH = 18, btnH = 14, btnW = 60;
            int btnCol = panelX + panelW - btnW - 8;
            int textColW = btnCol - textX - 12;
            for (SeasonGuiData.RegisteredSeason rs : data.registeredSeasons) {
                // The currently active season gets a deactivate button; every other registered
                // season gets a button that makes it the active season.
                boolean isCurrent = (rs.season == data.currentSeason);
                MutableComponent entry = Component.literal(isCurrent ? "▶ " : "  ")
                    .withStyle(isCurrent ? ChatFormatting.GREEN : ChatFormatting.GRAY)
                    .append(Component.literal("Season " + rs.season + " ")
                        .withStyle(isCurrent ? ChatFormatting.GREEN : ChatFormatting.GRAY))
                    .append(Component.translatable("gui.seasonquestbymg98.admin.chapter_id_hint",
                        rs.chapterId).withStyle(ChatFormatting.DARK_GRAY));
                addContentLine(entry, textX, y, textColW);
                // The 14-high button is placed relative to the text line: (18 - 14) / 2 - 4 = -2,
                // so it starts 2 pixels above the text's scrolled y.
                int btnY = y - (int)scrollOffset + (rowH - btnH) / 2 - 4;
                if (isCurrent) {
                    addContentButton(btnY, btnH, Button.builder(Component.translatable("gui.seasonquestbymg98.admin.deactivate_button"),
                        btn -> PacketDistributor.sendToServer(new SeasonNetworking.AdminDeactivateSeasonPayload()))
                        .bounds(btnCol, btnY, btnW, btnH).build());
                } else {
                    // The season number is copied into a final local for the click lambda.
                    final int s = rs.season;
                    addContentButton(btnY, btnH, Button.builder(Component.translatable("gui.seasonquestbymg98.admin.set_button"),
                        btn -> PacketDistributor.sendToServer(new SeasonNetworking.AdminSetSeasonPayload(s)))
                        .bounds(btnCol, btnY, btnW, btnH).build());
                }
                y += rowH;
            }
        }
        y += 4;
        // The frame spans from the section start to the current y, in logical coordinates.
        adminBoxes.add(new AdminBox(box1StartY, y - box1StartY, boxX, boxW));
        y += 7;

        // ═══ Box 2: Manage Seasons ═══
        int box2StartY = y;
        y += 4;
        addContentLine(Component.translatable("gui.seasonquestbymg98.admin.box.manage_seasons"), textX, y, lineW); y += 11;

        // Hinzufügen/Entfernen - untereinander mit Label über Feld, breite Buttons
        addContentLine(Component.translatable("gui.seasonquestbymg98.admin.add_season_label"), textX, y, lineW); y += 12;
        // Field rows are positioned in scrolled screen coordinates, while y stays logical.
        int rowY = y - (int)scrollOffset;
        // The selected season number wraps back to 1 when maxSeasons has dropped below it.
        if (addSeasonSelectIndex >= data.maxSeasons) addSeasonSelectIndex = 0;
        addContentButton(rowY, 20, Button.builder(
            Component.translatable("gui.seasonquestbymg98.admin.season_entry", addSeasonSelectIndex + 1), btn -> {
            // Clicking cycles through 1 to maxSeasons and updates only the button label, without a
            // rebuild.
            addSeasonSelectIndex = (addSeasonSelectIndex + 1) % data.maxSeasons;
            btn.setMessage(Component.translatable("gui.seasonquestbymg98.admin.season_entry", addSeasonSelectIndex + 1));
        }).bounds(textX, rowY, 65, 20).build());
        // A fresh box is created on every build, so the preserved text is written back and the
        // field reference is replaced.
        addChapterIdBox = new EditBox(font, textX + 70, rowY, 150, 20, Component.translatable("gui.seasonquestbymg98.admin.chapter_id_placeholder"));
        addChapterIdBox.setMaxLength(16);
        addChapterIdBox.setValue(preservedChapterIdText);
        addChapterIdBox.setHint(Component.translatable("gui.seasonquestbymg98.admin.chapter_id_placeholder"));
        addContentButton(rowY, 20, addChapterIdBox);
        // Leading and trailing spaces are trimmed, and nothing is sent when the chapter id is
        // blank.
        addContentButton(rowY, 20, Button.builder(Component.translatable("gui.seasonquestbymg98.admin.add_button"), btn -> {
            String chapterId = addChapterIdBox.getValue().trim();
            if (!chapterId.isEmpty())
                PacketDistributor.sendToServer(new SeasonNetworking.AdminAddSeasonPayload(addSeasonSelectIndex + 1, chapterId));
        }).bounds(textX + 225, rowY, 90, 20).build());
        y += 26;

        // The remove row exists only while there is at least one registered season to pick.
        if (!data.registeredSeasons.isEmpty()) {
            addContentLine(Component.translatable("gui.seasonquestbymg98.admin.remove_season_label"), textX, y, lineW); y += 12;
            rowY = y - (int)scrollOffset;
            // The index wraps to 0 when the list has shrunk since the last build.
            if (removeSeasonSelectIndex >= data.registeredSeasons.size()) removeSeasonSelectIndex = 0;
            int removeSeasonNumber = data.registeredSeasons.get(removeSeasonSelectIndex).season;
            addContentButton(rowY, 20, Button.builder(
                Component.translatable("gui.seasonquestbymg98.admin.season_entry", removeSeasonNumber), btn -> {
                removeSeasonSelectIndex = (removeSeasonSelectIndex + 1) % data.registeredSeasons.size();
                btn.setMessage(Component.translatable("gui.seasonquestbymg98.admin.season_entry",
                    data.registeredSeasons.get(removeSeasonSelectIndex).season));
            }).bounds(textX, rowY, 65, 20).build());
            addContentButton(rowY, 20, Button.builder(Component.translatable("gui.seasonquestbymg98.admin.remove_button"), btn -> {
                // Checked again on click, because the data may have changed since the button was
                // built.
                if (removeSeasonSelectIndex < data.registeredSeasons.size()) {
                    int currentRemoveSeason = data.registeredSeasons.get(removeSeasonSelectIndex).season;
                    PacketDistributor.sendToServer(new SeasonNetworking.AdminRemoveSeasonPayload(currentRemoveSeason));
                }
            }).bounds(textX + 70, rowY, 90, 20).build());
            y += 26;
        }
        y += 4;
        adminBoxes.add(new AdminBox(box2StartY, y - box2StartY, boxX, boxW));
        y += 7;

        // ═══ Box 3: Season Rotation ═══
        int box3StartY = y;
        y += 4;
        addContentLine(Component.translatable("gui.seasonquestbymg98.admin.box.cycle_control"), textX, y, lineW); y += 11;

        // Status
        Component zyklusStatus;
        // Status priority while running: a pending start first, then a pending stop, otherwise
        // plain running.
        if (data.cycleRunning) {
            if (data.pendingStartSeason > 0)
                zyklusStatus = Component.translatable("gui.seasonquestbymg98.admin.cycle_pending_start");
            else if (data.pendingStop)
                zyklusStatus = Component.translatable("gui.seasonquestbymg98.admin.cycle_pending_stop");
            else
                zyklusStatus = Component.translatable("gui.seasonquestbymg98.admin.cycle_running");
        } else {
            zyklusStatus = Component.translatable("gui.seasonquestbymg98.admin.cycle_stopped");
        }
        addContentLine(Component.translatable("gui.seasonquestbymg98.admin.cycle_status", zyklusStatus), textX, y, lineW); y += 10;

        // The rotation time is shown only while the cycle runs and a time is known, worded to
        // match the same priority as the status line.
        if (data.cycleRunning && data.nextRotationAtMillis > 0) {
            String ts = formatTimestamp(data.nextRotationAtMillis);
            Component rotationLine;
            if (data.pendingStartSeason > 0)
                rotationLine = Component.translatable("gui.seasonquestbymg98.admin.season_starts",
                    data.pendingStartSeason, ts);
            else if (data.pendingStop)
                rotationLine = Component.translatable("gui.seasonquestbymg98.admin.season_runs_until",
                    data.currentSeason, ts);
            else
                rotationLine = Component.translatable("gui.seasonquestbymg98.admin.next_rotation", ts);
            addContentLine(rotationLine, textX, y, lineW); y += 10;
        }

        y += 2;

        // Buttons je nach Zyklus-Status nebeneinander
        if (data.cycleRunning) {
            // While running, a hard stop is always offered; soft stop and rotate-now depend on
            // whether a stop is already pending.
            rowY = y - (int)scrollOffset;
            addContentButton(rowY, 20, Button.builder(
                Component.translatable("gui.seasonquestbymg98.admin.stop_cycle"),
                btn -> PacketDistributor.sendToServer(new SeasonNetworking.AdminStopCyclePayload()))
                .bounds(textX, rowY, 120, 20).build());
            if (!data.pendingStop) {
                addContentButton(rowY, 20, Button.builder(
                    Component.translatable("gui.seasonquestbymg98.admin.soft_stop_cycle"),
                    btn -> PacketDistributor.sendToServer(new SeasonNetworking.AdminSoftStopCyclePayload()))
                    .bounds(textX + 128, rowY, 120, 20).build());
                addContentButton(rowY, 20, Button.builder(
                    Component.translatable("gui.seasonquestbymg98.admin.rotate_now"),
                    btn -> PacketDistributor.sendToServer(new SeasonNetworking.AdminRotateNowPayload()))
                    .bounds(textX + 256, rowY, 115, 20).build());
            } else {
                // With a stop pending, the soft-stop button is left out and rotate-now moves into
                // its slot.
                addContentButton(rowY, 20, Button.builder(
                    Component.translatable("gui.seasonquestbymg98.admin.rotate_now"),
                    btn -> PacketDistributor.sendToServer(new SeasonNetworking.AdminRotateNowPayload()))
                    .bounds(textX + 128, rowY, 120, 20).build());
            }
            y += 26;
        } else if (!data.registeredSeasons.isEmpty()) {
            // Starting a cycle needs at least one registered season, because the season picker
            // indexes that list.
            addContentLine(Component.translatable("gui.seasonquestbymg98.admin.start_cycle_label"), textX, y, lineW); y += 12;
            rowY = y - (int)scrollOffset;

            // Label + Season-Button nebeneinander
            addLabel(textX, rowY + 9, Component.translatable("gui.seasonquestbymg98.admin.label_season"));

            // Season-Button
            if (startCycleSeasonSelectIndex >= data.registeredSeasons.size()) startCycleSeasonSelectIndex = 0;
            // Clicking cycles through the registered seasons and only changes the label.
            addContentButton(rowY, 20, Button.builder(Component.literal(String.valueOf(data.registeredSeasons.get(startCycleSeasonSelectIndex).season)), btn -> {
                startCycleSeasonSelectIndex = (startCycleSeasonSelectIndex + 1) % data.registeredSeasons.size();
                btn.setMessage(Component.literal(String.valueOf(data.registeredSeasons.get(startCycleSeasonSelectIndex).season)));
            }).bounds(textX + 68, rowY, 50, 20).build());
            y += 24;

            // Zeile: Label + Wochentag-Button + Stunde + Minute
            int wochentagX = textX + 68;
            // Hour and minute boxes are 28 pixels wide with 6-pixel gaps: the hour box starts 91
            // pixels right of the weekday button's start and the minute box 34 pixels after that.
            int wochentagW = 85;
            int hourX = wochentagX + wochentagW + 6; // 6px Abstand
            int minuteX = hourX + 28 + 6; // EditBox 28px breit, 6px Abstand
            // Labels über den Feldern, zentriert darueber
            int labelRowY = y - (int)scrollOffset;
            // Headings sit on their own 9-pixel row above the fields.
            addLabelCentered(hourX, labelRowY, 28, Component.translatable("gui.seasonquestbymg98.admin.label_hour"));
            addLabelCentered(minuteX, labelRowY, 28, Component.translatable("gui.seasonquestbymg98.admin.label_minute"));
            y += 9; // Label-Höhe

            // Button + EditBoxen darunter
            rowY = y - (int)scrollOffset;
            addLabel(textX, rowY + 9, Component.translatable("gui.seasonquestbymg98.admin.label_day"));
            // Clicking cycles Monday to Sunday and back, updating only the label.
            addContentButton(rowY, 20, Button.builder(Component.translatable(WEEKDAY_KEYS[startCycleDaySelectIndex]), btn -> {
                startCycleDaySelectIndex = (startCycleDaySelectIndex + 1) % WEEKDAY_KEYS.length;
                btn.setMessage(Component.translatable(WEEKDAY_KEYS[startCycleDaySelectIndex]));
            }).bounds(wochentagX, rowY, wochentagW, 20).build());
            startCycleHourBox = new EditBox(font, hourX, rowY, 28, 20, Component.translatable("gui.seasonquestbymg98.admin.label_hour"));
            // An empty preserved text means the user has entered nothing, so the server's stored
            // value is shown instead.
            startCycleHourBox.setValue(preservedHourText.isEmpty() ? String.valueOf(data.startHour) : preservedHourText);
            startCycleHourBox.setMaxLength(2);
            addContentButton(rowY, 20, startCycleHourBox);
            startCycleMinuteBox = new EditBox(font, minuteX, rowY, 28, 20, Component.translatable("gui.seasonquestbymg98.admin.label_minute"));
            startCycleMinuteBox.setValue(preservedMinuteText.isEmpty() ? String.valueOf(data.startMinute) : preservedMinuteText);
            startCycleMinuteBox.setMaxLength(2);
            addContentButton(rowY, 20, startCycleMinuteBox);
            y += 24;

            // Intervall: Label + EditBoxen nebeneinander, zentrierter Label über Feld
            int daysX = textX + 68;
            int hoursX = daysX + 28 + 6;
            labelRowY = y - (int)scrollOffset;
            addLabelCentered(daysX, labelRowY, 28, Component.translatable("gui.seasonquestbymg98.admin.label_days"));
            addLabelCentered(hoursX, labelRowY, 28, Component.translatable("gui.seasonquestbymg98.admin.label_hours"));
            y += 9; // Label-Höhe

            rowY = y - (int)scrollOffset;
            addLabel(textX, rowY + 9, Component.translatable("gui.seasonquestbymg98.admin.label_interval"));
            startCycleIntervalDaysBox = new EditBox(font, daysX, rowY, 28, 20, Component.translatable("gui.seasonquestbymg98.admin.label_days"));
            startCycleIntervalDaysBox.setValue(preservedIntervalDaysText.isEmpty() ? String.valueOf(data.intervalDays) : preservedIntervalDaysText);
            startCycleIntervalDaysBox.setMaxLength(2);
            addContentButton(rowY, 20, startCycleIntervalDaysBox);
            startCycleIntervalHoursBox = new EditBox(font, hoursX, rowY, 28, 20, Component.translatable("gui.seasonquestbymg98.admin.label_hours"));
            startCycleIntervalHoursBox.setValue(preservedIntervalHoursText.isEmpty() ? String.valueOf(data.intervalHours) : preservedIntervalHoursText);
            startCycleIntervalHoursBox.setMaxLength(2);
            addContentButton(rowY, 20, startCycleIntervalHoursBox);
            y += 26;

            // Start button + Hinweis
            rowY = y - (int)scrollOffset;
            // Reads the current boxes when clicked; unparsable text falls back to 18:00 with a
            // 7-day, 0-hour interval, and numbers are clamped to hour 0–23, minute 0–59, days
            // 0–14, hours 0–23.
            addContentButton(rowY, 20, Button.builder(Component.translatable("gui.seasonquestbymg98.admin.start_button"), btn -> {
                String day = WEEKDAY_VALUES[startCycleDaySelectIndex].name();
                int hour = parseIntSafe(startCycleHourBox.getValue(), 18, 0, 23);
                int minute = parseIntSafe(startCycleMinuteBox.getValue(), 0, 0, 59);
                int intervalDays = parseIntSafe(startCycleIntervalDaysBox.getValue(), 7, 0, 14);
                int intervalHours = parseIntSafe(startCycleIntervalHoursBox.getValue(), 0, 0, 23);
                // The season index is checked against the current list before it is used.
                if (startCycleSeasonSelectIndex < data.registeredSeasons.size()) {
                    int currentStartSeason = data.registeredSeasons.get(startCycleSeasonSelectIndex).season;
                    PacketDistributor.sendToServer(new SeasonNetworking.AdminStartCyclePayload(
                        currentStartSeason, day, hour, minute, intervalDays, intervalHours));
                }
            }).bounds(textX, rowY, 100, 20).build());
            y += 24;
            addContentLine(Component.translatable("gui.seasonquestbymg98.admin.interval_hint"), textX, y, lineW); y += 10;
        }

        y += 4;
        adminBoxes.add(new AdminBox(box3StartY, y - box3StartY, boxX, boxW));
        y += 7;

        // ═══ Box 4: Maintenance ═══
        int box4StartY = y;
        y += 4;
        addContentLine(Component.translatable("gui.seasonquestbymg98.admin.box.maintenance"), textX, y, lineW); y += 11;
        rowY = y - (int)scrollOffset;
        addContentButton(rowY, 20, Button.builder(Component.translatable("gui.seasonquestbymg98.admin.reset_chapters"),
            btn -> PacketDistributor.sendToServer(new SeasonNetworking.AdminResetChaptersPayload()))
            .bounds(textX, rowY, 180, 20).build());
        y += 24;
        y += 4;
        adminBoxes.add(new AdminBox(box4StartY, y - box4StartY, boxX, boxW));
        y += 7;

        // ═══ Shared Log (kein eigener Kasten) ═══
        addContentLine(Component.translatable("gui.seasonquestbymg98.admin.log_title"), textX, y, lineW); y += 10;
        // The log text is split into lines; null or whitespace-only text shows the empty-log
        // message.
        if (data.recentLog != null && !data.recentLog.isBlank()) {
            for (String line : data.recentLog.split("\n")) {
                addContentLine(Component.literal(line).withStyle(ChatFormatting.DARK_GRAY), textX, y, lineW); y += 10;
            }
        } else {
            addContentLine(Component.translatable("gui.seasonquestbymg98.admin.log_empty"), textX, y, lineW); y += 10;
        }

        y += 6;
        contentMaxY = Math.max(contentMaxY, y);
    }

    /**
     * Content starts at panelY + 40 and 12 extra pixels are allowed at the bottom: with visibleH
     * 168 and content 400 pixels tall, the maximum scroll is 400 - 168 + 12 = 244; content that
     * fits gives 0.
     */
    private int getMaxScroll() {
        int visibleH = contentAreaBottom - contentAreaTop;
        return Math.max(0, contentMaxY - panelY - 40 - visibleH + 12);
    }
    private boolean hasScrollbar() {
        // The scrollbar is shown only on the ranking and admin tabs, although mouse-wheel
        // scrolling works on any tab.
        return getMaxScroll() > 0 && (currentTab == TAB_RANGLISTE || currentTab == TAB_ADMIN);
    }
    private static final int SB_W = 4;
    /**
     * Places the 4-pixel track 2 pixels inside the panel's right edge.
     */
    private int sbX() { return panelX + panelW - SB_W - 2; }
    /**
     * The handle size is proportional to the visible share of the content and never below 14:
     * track 168 with max scroll 244 gives 168*168/412 = 68.
     */
    private int sbHandleH() {
        int trackH = contentAreaBottom - contentAreaTop;
        int maxScroll = getMaxScroll();
        if (maxScroll <= 0) return trackH;
        return Math.max(14, trackH * trackH / (trackH + maxScroll));
    }
    /**
     * Maps scrollOffset linearly onto the free track length: at offset 122 of 244 the handle top
     * sits (168 - 68) / 2 = 50 pixels below the content top.
     */
    private int sbHandleTop() {
        int trackH = contentAreaBottom - contentAreaTop;
        int maxScroll = getMaxScroll();
        if (maxScroll <= 0) return contentAreaTop;
        return contentAreaTop + (int) ((trackH - sbHandleH()) * scrollOffset / maxScroll);
    }

    private String formatTimestamp(long epochMillis) {
        // Formats in a fixed time zone as day.month. hour:minute, regardless of the player's own
        // zone.
        ZonedDateTime zdt = Instant.ofEpochMilli(epochMillis).atZone(ZoneId.of("Europe/Berlin"));
        return zdt.format(DateTimeFormatter.ofPattern("dd.MM. HH:mm"));
    }

    /**
     * Parses trimmed text and clamps it; "25" for an hour gives 23, while "ab", empty text or null
     * (whose NPE is caught) gives the fallback.
     */
    private int parseIntSafe(String value, int fallback, int min, int max) {
        try {
            int v = Integer.parseInt(value.trim());
            return Math.max(min, Math.min(max, v));
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Draws nothing; render paints its own translucent full-screen fill as its first step.
     */
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {}

    /**
     * Drawing order: dim overlay, panel, watermark, picker backdrop, header text, scissored
     * content, scrollbar, vanilla widgets, and finally tab bevels, icons and swatch colours on top
     * of their blank buttons.
     */
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(0, 0, width, height, 0x90101010);

        // While loading, only the dim overlay, the loading text and the vanilla widgets are drawn.
        if (data == null) {
            guiGraphics.drawCenteredString(font,
                    Component.translatable("gui.seasonquestbymg98.loading"), width / 2, height / 2, 0xFFFFFF);
            super.render(guiGraphics, mouseX, mouseY, partialTick);
            return;
        }

        int tabSize = 32;

        // Panel-Rahmen
        guiGraphics.fill(panelX - 2, panelY - 2, panelX + panelW + 2, panelY + panelH + 2, PANEL_OUTER_BORDER);
        // The outer border is filled 2 pixels larger than the panel on every side, and the
        // bevelled panel is drawn over it.
        drawBevelRect(guiGraphics, panelX, panelY, panelW, panelH, PANEL_FILL, false);

        // Solide Dekoleiste oben im Panel
        guiGraphics.fill(panelX + 2, panelY + 2,  panelX + panelW - 2, panelY + 6,  TITLE_BAR_ACCENT);
        guiGraphics.fill(panelX + 2, panelY + 6,  panelX + panelW - 2, panelY + 8,  PANEL_OUTER_BORDER);
        // Trennleiste zwischen Titel-Info und Scrollbereich
        guiGraphics.fill(panelX + 2, panelY + 32, panelX + panelW - 2, panelY + 36, TITLE_BAR_ACCENT);
        guiGraphics.fill(panelX + 2, panelY + 36, panelX + panelW - 2, panelY + 38, PANEL_OUTER_BORDER);

        // Wasserzeichen im Content-Bereich zentriert
        int drawSize = (int)(panelW * 0.65f);
        // Centres a square of 65% of the panel width in the content area: panelW 420 gives 273
        // pixels, scaled from 512 by about 0.53.
        int wX = panelX + (panelW - drawSize) / 2;
        int wY = contentAreaTop + (contentAreaBottom - contentAreaTop - drawSize) / 2;
        float wScale = drawSize / 512f;
        // The scissor keeps the watermark inside the panel's inner border.
        guiGraphics.enableScissor(panelX + 2, panelY + 2, panelX + panelW - 2, panelY + panelH - 2);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The shader colour multiplies the texture's alpha down to 12%; blending has to be enabled
        // for this to show.
        RenderSystem.setShaderColor(1f, 1f, 1f, 0.12f);
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(wX, wY, 0);
        guiGraphics.pose().scale(wScale, wScale, 1f);
        guiGraphics.blit(WATERMARK_TEXTURE, 0, 0, 0, 0, 512, 512, 512, 512);
        guiGraphics.pose().popPose();
        // Shader colour and blending are restored so that later draws are not translucent.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
        guiGraphics.disableScissor();

        // The backdrop is recomputed with the same numbers as buildThemePicker and must match
        // them, or it would not sit behind the swatches.
        if (themePickerOpen) {
            int swatchSize = 18;
            int gap = 3;
            int perRow = 4;
            int dropW = perRow * swatchSize + (perRow - 1) * gap + 8;
            int dropX = gearX + gearSize - dropW;
            int dropY = tabBarY + (tabSize - gearSize) + gearSize + 2;
            // Ceiling division: eight themes in rows of four give 2 rows and a height of 2*18 + 3
            // + 8 = 47.
            int rows = (THEMES.length + perRow - 1) / perRow;
            int dropH = rows * swatchSize + (rows - 1) * gap + 8;
            drawBevelRect(guiGraphics, dropX - 2, dropY - 2, dropW + 4, dropH + 4, PANEL_FILL, false);
        }

        // Static header/texts always above the watermark
        for (StringWidget w : textWidgets) {
            w.render(guiGraphics, mouseX, mouseY, partialTick);
        }

        // Everything in this block is clipped to the content area, so scrolled lines and frames
        // cannot cover the header.
        guiGraphics.enableScissor(panelX, contentAreaTop, panelX + panelW, contentAreaBottom);
        if (currentTab == TAB_ADMIN) {
            // Frames are drawn before the text, so the lines appear on top of them.
            for (AdminBox box : adminBoxes) {
                int sx = box.x();
                int sy = box.logicalY() - (int) scrollOffset;
                int sw = box.w();
                int sh = box.logicalH();
                drawSunkenRect(guiGraphics, sx, sy, sw, sh);
            }
        }
        if (showProgressBar && currentTab == TAB_SEASON) {
            // Fortschrittsbalken
            guiGraphics.fill(progressBarX, progressBarY,
                    progressBarX + progressBarW, progressBarY + progressBarH, BAR_BG);
            // The fill width is truncated to whole pixels: a 120-wide bar at 0.625 fills 75
            // pixels.
            int filled = (int)(progressBarW * progressFraction);
            if (filled > 0) {
                guiGraphics.fill(progressBarX, progressBarY,
                        progressBarX + filled, progressBarY + progressBarH, BAR_FILL);
            }
            // Segment dividers based on XP-to-next-rank
            if (progressBarSegments > 1) {
                for (int seg = 1; seg < progressBarSegments; seg++) {
                    // Integer division spreads the dividers evenly: 8 segments on a 120-wide bar
                    // put them 15 pixels apart.
                    int divX = progressBarX + (progressBarW * seg) / progressBarSegments;
                    guiGraphics.fill(divX, progressBarY, divX + 1, progressBarY + progressBarH, 0xFF000000);
                }
            }
        }
        for (StringWidget w : contentWidgets) {
            w.render(guiGraphics, mouseX, mouseY, partialTick);
        }
        guiGraphics.disableScissor();

        // Scrollbar (fixiert rechts im Panel)
        if (hasScrollbar()) {
            // The track is drawn as an outer border with a shadow inset, and the handle in the
            // highlight colour with a 1-pixel light top edge.
            int sbx = sbX();
            int handleH = sbHandleH();
            int handleTop = sbHandleTop();
            guiGraphics.fill(sbx, contentAreaTop, sbx + SB_W, contentAreaBottom, PANEL_OUTER_BORDER);
            guiGraphics.fill(sbx+1, contentAreaTop+1, sbx+SB_W-1, contentAreaBottom-1, PANEL_SHADOW);
            guiGraphics.fill(sbx, handleTop, sbx + SB_W, handleTop + handleH, PANEL_HIGHLIGHT);
            guiGraphics.fill(sbx, handleTop, sbx + SB_W, handleTop + 1, 0x60FFFFFF);
        }

        // Widgets (Buttons, EditBoxen) via super
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        // Eckige Tab-Abzeichen mit Bevel-Effekt
        drawTabBevel(guiGraphics, panelX, tabSize, currentTab == TAB_RANGLISTE);
        // Tab backgrounds are drawn after super.render, so they cover the blank tab buttons; only
        // the button tooltips come from the widgets.
        drawTabBevel(guiGraphics, panelX + tabSize + 3, tabSize, currentTab == TAB_SEASON);
        if (data.isAdmin) {
            drawTabBevel(guiGraphics, panelX + (tabSize + 3) * 2, tabSize, currentTab == TAB_ADMIN);
        }
        // Theme-Button Hintergrund
        drawBevelRect(guiGraphics, gearX, tabBarY + (tabSize - gearSize), gearSize, gearSize,
            themePickerOpen ? 0xFF1F2733 : PANEL_FILL, themePickerOpen);
        
        // Icons
        drawCenteredTexture( guiGraphics,ICON_RANGLISTE, panelX, currentTab == TAB_RANGLISTE ? tabBarY - 4 : tabBarY, tabSize, currentTab == TAB_RANGLISTE ? tabSize + 4 : tabSize,20);
        // The icon boxes use the same raised geometry as the tab buttons so each icon stays
        // centred on its tab.
        drawCenteredTexture(guiGraphics,ICON_SEASON,panelX + tabSize + 3, currentTab == TAB_SEASON ? tabBarY - 4 : tabBarY, tabSize, currentTab == TAB_SEASON ? tabSize + 4 : tabSize,20);
        if (data.isAdmin) {
            drawCenteredTexture( guiGraphics,ICON_ADMIN,panelX + (tabSize + 3) * 2, currentTab == TAB_ADMIN ? tabBarY - 4 : tabBarY, tabSize, currentTab == TAB_ADMIN ? tabSize + 4 : tabSize,20);
        }
        // The theme icon is 18 pixels, slightly smaller than the 20-pixel tab icons, inside the
        // 26-pixel button.
        drawCenteredTexture( guiGraphics,ICON_THEME, gearX, tabBarY + (tabSize - gearSize), gearSize, gearSize,18);
        // Farbfelder der Theme-Auswahl mit Rahmen (ausgewähltes Theme dicker)
        for (SwatchPreview sw : themeSwatchPreviews) {
            // Each swatch gets a border drawn from four fills: 2 pixels of opaque white for the
            // selected theme, 1 pixel of half-transparent white for the others.
            guiGraphics.fill(sw.x(), sw.y(), sw.x() + sw.size(), sw.y() + sw.size(), sw.color());
            int borderColor = sw.selected() ? 0xFFFFFFFF : 0x80FFFFFF;
            int borderW = sw.selected() ? 2 : 1;
            guiGraphics.fill(sw.x(), sw.y(), sw.x() + sw.size(), sw.y() + borderW, borderColor);
            guiGraphics.fill(sw.x(), sw.y(), sw.x() + borderW, sw.y() + sw.size(), borderColor);
            guiGraphics.fill(sw.x(), sw.y() + sw.size() - borderW, sw.x() + sw.size(), sw.y() + sw.size(), borderColor);
            guiGraphics.fill(sw.x() + sw.size() - borderW, sw.y(), sw.x() + sw.size(), sw.y() + sw.size(), borderColor);
        }
        
    }
    /**
     * All icons are drawn from 512x512 textures and scaled down in drawCenteredTexture.
     */
    private static final ResourceLocation ICON_RANGLISTE = ResourceLocation.fromNamespaceAndPath("seasonquestbymg98", "textures/gui/tab_icon_rangliste_pokal.png");
    private static final ResourceLocation ICON_SEASON = ResourceLocation.fromNamespaceAndPath("seasonquestbymg98", "textures/gui/tab_icon_season_kalender_stern.png");
    private static final ResourceLocation ICON_ADMIN = ResourceLocation.fromNamespaceAndPath("seasonquestbymg98", "textures/gui/tab_icon_admin_schild_zahnrad.png");
    private static final ResourceLocation ICON_THEME = ResourceLocation.fromNamespaceAndPath("seasonquestbymg98", "textures/gui/tab_icon_farben_palette.png");
    /**
     * Centres an iconSize square in the box and scales the 512 texture to it: a 20-pixel icon in a
     * 32x36 active tab starts 6 pixels right and 8 pixels down.
     */
    private void drawCenteredTexture(GuiGraphics guiGraphics, ResourceLocation texture, int boxX, int boxY, int boxW, int boxH, int iconSize) {
        int x = boxX + (boxW - iconSize) / 2;
        int y = boxY + (boxH - iconSize) / 2;
        float scale = iconSize / 512f;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(x, y, 0);
        guiGraphics.pose().scale(scale, scale, 1f);
        guiGraphics.blit(texture, 0, 0, 0, 0, 512, 512, 512, 512);
        guiGraphics.pose().popPose();
        RenderSystem.disableBlend();
    }

    /**
     * Each wheel notch moves 14 pixels, with positive scrollY (wheel up) moving towards the top;
     * the result is clamped with the same formula as getMaxScroll and applied through a full
     * rebuild.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int visibleHeight = contentAreaBottom - contentAreaTop;
        int maxScroll = Math.max(0, contentMaxY - panelY - 40 - visibleHeight + 12);
        scrollOffset -= scrollY * 14;
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
        buildAllWidgets();
        return true;
    }

    /** Tab-Hintergrund mit Bevel; der aktive Tab wird eingedrückt und höher gezeichnet. */
    private void drawTabBevel(GuiGraphics guiGraphics, int x, int tabSize, boolean active) {
        // The active tab uses the pressed bevel and the active colour, matching the raised button
        // bounds from addTabButton.
        int y = active ? tabBarY - 4 : tabBarY;
        int h = active ? tabSize + 4 : tabSize;
        drawBevelRect(guiGraphics, x, y, tabSize, h, active ? TAB_ACTIVE : TAB_INACTIVE, active);
    }

    /**
     * Fills the rectangle, then draws 2-pixel edges: light on top and left, dark on bottom and
     * right; pressed swaps the two for a sunken look.
     */
    private void drawBevelRect(GuiGraphics guiGraphics, int x, int y, int w, int h, int fillColor, boolean pressed) {
        int hi = pressed ? PANEL_SHADOW : PANEL_HIGHLIGHT;
        int lo = pressed ? PANEL_HIGHLIGHT : PANEL_SHADOW;
        guiGraphics.fill(x, y, x + w, y + h, fillColor);
        guiGraphics.fill(x, y, x + w, y + 2, hi);
        guiGraphics.fill(x, y, x + 2, y + h, hi);
        guiGraphics.fill(x, y + h - 2, x + w, y + h, lo);
        guiGraphics.fill(x + w - 2, y, x + w, y + h, lo);
    }

    /**
     * Section frames: a shadow fill with a dark top and left edge and a light bottom and right
     * edge, so they look recessed into the panel.
     */
    private void drawSunkenRect(GuiGraphics guiGraphics, int x, int y, int w, int h) {
        guiGraphics.fill(x, y, x + w, y + h, PANEL_SHADOW);
        guiGraphics.fill(x, y, x + w, y + 2, PANEL_OUTER_BORDER);
        guiGraphics.fill(x, y + 2, x + 2, y + h, PANEL_OUTER_BORDER);
        guiGraphics.fill(x, y + h - 2, x + w, y + h, PANEL_HIGHLIGHT);
        guiGraphics.fill(x + w - 2, y, x + w, y + h - 2, PANEL_HIGHLIGHT);
    }

    // ═══════════════════════════════════════════════════════════════
    // Maus-Input
    // ═══════════════════════════════════════════════════════════════

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Left clicks on the scrollbar column are handled here before the vanilla widgets get
        // them.
        if (button == 0 && hasScrollbar()) {
            int sbx = sbX();
            if (mouseX >= sbx && mouseX <= sbx + SB_W) {
                int ht = sbHandleTop(), hh = sbHandleH();
                // A hit on the handle starts a drag and records where it started.
                if (mouseY >= ht && mouseY <= ht + hh) {
                    isDraggingScrollbar = true;
                    scrollbarDragStartY = mouseY;
                    scrollbarDragStartOffset = scrollOffset;
                    return true;
                }
                // A hit elsewhere on the track jumps there, centring the handle on the cursor.
                if (mouseY >= contentAreaTop && mouseY <= contentAreaBottom) {
                    int trackH = contentAreaBottom - contentAreaTop;
                    int maxScroll = getMaxScroll();
                    // With track 168 and handle 68, a click 84 pixels below the top gives (84 -
                    // 34) / 100 = 0.5, i.e. half of the maximum scroll.
                    double ratio = (mouseY - contentAreaTop - hh / 2.0) / (trackH - hh);
                    scrollOffset = Math.max(0, Math.min(maxScroll, ratio * maxScroll));
                    buildAllWidgets();
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Only a drag that started on the handle moves the content; other drags go to the widgets.
        if (isDraggingScrollbar && button == 0) {
            int trackH = contentAreaBottom - contentAreaTop;
            int maxScroll = getMaxScroll();
            int hh = sbHandleH();
            // The distance moved since the drag began maps to scroll by the ratio of free track to
            // maximum scroll, starting from the offset recorded when the drag began.
            double delta = mouseY - scrollbarDragStartY;
            double ratio = delta / (trackH - hh);
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollbarDragStartOffset + ratio * maxScroll));
            buildAllWidgets();
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Releasing the left button ends the drag and consumes the event.
        if (isDraggingScrollbar && button == 0) {
            isDraggingScrollbar = false;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    /**
     * Tells the server the screen is closed, the counterpart to the open notice sent from init.
     */
    @Override
    public void onClose() {
        // Client meldet dem Server: GUI ist jetzt zu
        PacketDistributor.sendToServer(new SeasonNetworking.GuiOpenStatePayload(false));
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
