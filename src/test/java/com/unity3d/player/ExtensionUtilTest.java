/*
 * Checks ExtensionUtil.insert2Album, which copies a file into the shared media store and returns
 * the new content Uri as text. Robolectric's shadow resolver records each insert and writes to the
 * stream registered for the Uri it assigns. That lets tests read the copied bytes and the inserted
 * MIME type and relative path. A .png goes to Images as image/png under Pictures, a .mp4 goes to
 * Video as video/mp4, and a missing file gives its own path back.
 */
package com.unity3d.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ExtensionUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowContentResolver resolver = shadowOf(app.getContentResolver());

    /**
     * Writes the bytes to a file in the cache directory and returns its path for insert2Album to
     * read.
     */
    private String file(String name, byte[] bytes) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file.getPath();
    }

    @Test
    public void pictureIsCopiedIntoTheImages() throws IOException {
        byte[] bytes = {1, 2, 3, 4};
        // The shadow resolver numbers inserted rows from 1, so the first insert into Images gets
        // id 1.
        Uri expected = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        resolver.registerOutputStream(expected, album);

        assertEquals(expected.toString(), ExtensionUtil.insert2Album(app, file("shot.png", bytes)));
        assertArrayEquals(bytes, album.toByteArray());
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("image/png", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // The relative path is Pictures, so the picture lands in the shared Pictures folder.
        assertEquals("Pictures", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
    }

    @Test
    public void videoGoesToTheVideosAndAMissingFileGivesThePathBack() throws IOException {
        Uri video = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1");
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        resolver.registerOutputStream(video, album);
        assertEquals(video.toString(), ExtensionUtil.insert2Album(app, file("clip.mp4", new byte[]{9})));
        assertEquals("video/mp4", resolver.getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // The single byte written shows that the video content was copied.
        assertEquals(1, album.size());

        // Registers a stream for the next Images Uri, id 2, so the call has one even if it inserts
        // before finding the file gone. The result is still the path, not a Uri.
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"),
                new ByteArrayOutputStream());
        String missing = new File(app.getCacheDir(), "gone.png").getPath();
        assertEquals(missing, ExtensionUtil.insert2Album(app, missing));
    }
}
