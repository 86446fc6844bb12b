/*
 * Checks that APConstant's image path groups follow the JVM default locale. getLocaleValue maps
 * the current locale to a folder and a file suffix, and setIMGFilePATH rebuilds the group's path
 * fields from that pair. The default locale is process-wide, so after each test the saved locale
 * is restored and the paths are rebuilt.
 */
package com.igaworks.adpopcorn.interfaces;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Locale;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class APConstantTest {

    /**
     * Captured when the test instance is created, before any test changes the locale.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restore() {
        switchTo(saved);
    }

    private static void assertLocale(Locale locale, String folder, String suffix) {
        Locale.setDefault(locale);
        // Both the class-path group and the assets group must give the same folder and suffix for
        // a locale.
        assertEquals(Arrays.asList(folder, suffix), APConstant.BRG_IMG.getLocaleValue());
        assertEquals(Arrays.asList(folder, suffix), APConstant.BRG_IMG_ASSETS.getLocaleValue());
    }

    @Test
    public void localeChoosesFolderAndSuffix() {
        // Korean uses the root folder with no suffix. Hong Kong Chinese gets the generic zh pair
        // rather than zh_tw. French, which has no pair of its own, gets the English pair.
        assertLocale(Locale.KOREA, "", "");
        assertLocale(Locale.US, "en/", "_en");
        assertLocale(Locale.JAPAN, "ja/", "_ja");
        assertLocale(Locale.SIMPLIFIED_CHINESE, "zh_cn/", "_zh_cn");
        assertLocale(Locale.TRADITIONAL_CHINESE, "zh_tw/", "_zh_tw");
        assertLocale(new Locale("zh", "HK"), "zh/", "_zh");
        assertLocale(Locale.FRANCE, "en/", "_en");
    }

    private static void switchTo(Locale locale) {
        Locale.setDefault(locale);
        APConstant.BRG_IMG.setIMGFilePATH();
        APConstant.BRG_IMG_ASSETS.setIMGFilePATH();
    }

    @Test
    public void setIMGFilePATHFollowsALocaleChangeAndKeepsSharedImages() {
        // A path is built from the group's prefix, then the locale folder, then the base name with
        // the suffix before .png; for example, Japanese gives ja/ and _ja.
        switchTo(Locale.JAPAN);
        assertEquals("com/igaworks/adpopcorn/res/ja/event_join_bt_ja.png", APConstant.BRG_IMG.EVENT_JOIN_BTN);
        assertEquals("com/igaworks/adpopcorn/res/ja/cs_link_landscape_ja.png", APConstant.BRG_IMG.CS_LINK_LAND);
        assertEquals("res/ja/reward_lot_bt_landscape_ja.png", APConstant.BRG_IMG_ASSETS.RWD_LOT_BTN);
        // Switching back drops both the folder and the suffix, which shows the paths are rebuilt
        // rather than appended to.
        switchTo(Locale.KOREA);
        assertEquals("com/igaworks/adpopcorn/res/event_join_bt.png", APConstant.BRG_IMG.EVENT_JOIN_BTN);
        assertEquals("res/cpi_install_check_bt.png", APConstant.BRG_IMG_ASSETS.CPI_INSTALL_CHECK_BTN);
        assertEquals("com/igaworks/adpopcorn/res/gift_box_landscape.png", APConstant.BRG_IMG.GIFT_BOX);
        assertEquals("res/item_bg.png", APConstant.BRG_IMG_ASSETS.ITEM_BG);
    }
}
