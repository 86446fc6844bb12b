// Stand-in for the ad SDK's internals that the campaign bridge screen calls (a plain stand-in of
// the ad service; no real SDK). The app's own images for the ad pages (0: the SDK's built-in one).
package com.igaworks.adpopcorn.style;

public class AdPOPcornStyler {

    public static class eventView {
        public static final int ENABLE_LOGO_IMAGE = 1;
        public static int BackgroundImage = 0;
        public static int ListButtonImage = 0;
        public static int LogoImage = 0;
        public static int CloseButtonImage = 0;
        public static int EnableLogoImage = ENABLE_LOGO_IMAGE;
    }
}
