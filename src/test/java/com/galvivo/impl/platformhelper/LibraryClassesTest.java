/*
 * Covers small value holders and constants. PlatformShare acts as a plain bean that reports a zero
 * type and null media before anything is set. Several modules expose version strings and a
 * permission name that must match exactly.
 */
package com.galvivo.impl.platformhelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.daldavel.acefishing.normal.freefull.google.global.android.common.resources.Manifest;
import com.daldavel.module.tracking.C2STrackingConstants;
import org.junit.Test;

public class LibraryClassesTest {

    @Test
    public void shareDataKeepsSubjectTextMediaAndType() {
        // A new share reports type 0 and null media; the setters below then round-trip each value
        // unchanged.
        PlatformShare share = new PlatformShare();
        assertEquals(0, share.getShareType());
        assertNull(share.getMedia());
        String[] media = {"/sdcard/fish.png"};
        share.setShareType(PlatformShare.SHARE_MEDIA);
        share.setSubject("Catch");
        share.setText("A big one");
        share.setMedia(media);
        assertEquals(PlatformShare.SHARE_MEDIA, share.getShareType());
        assertEquals("Catch", share.getSubject());
        assertEquals("A big one", share.getText());
        // assertArrayEquals compares element by element, so this passes whether setMedia keeps the
        // given array or a copy of it.
        assertArrayEquals(media, share.getMedia());
    }

    @Test
    public void versionStringsAndPermission() {
        // Both modules name their class BuildInfo, so fully qualified names select each one;
        // toString yields the exact text compared.
        assertEquals("version : 2.13.0", new com.daldavel.module.mercury.BuildInfo().toString());
        assertEquals("version : 3.6.2", new com.daldavel.module.push.BuildInfo().toString());
        assertEquals("TrackingModule Ver 1.1.1", C2STrackingConstants.getVersion());
        assertEquals("com.daldavel.acefishing.normal.freefull.google.global.android.common.permission.C2D_MESSAGE",
                Manifest.permission.C2D_MESSAGE);
    }
}
