/*
 * Checks YaStreamUtils' readers under Robolectric: assets are read as text, files as bytes or
 * text, and a name that cannot be found gives null from each reader. It also checks that close
 * keeps going when one argument fails or is null.
 */
package com.garlelio.fl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class YaStreamUtilsTest {

    @Test
    public void readsAssetsAndFiles() throws IOException {
        String policy = YaStreamUtils.getStringFromAssetsFile(RuntimeEnvironment.getApplication(), "pp.txt");
        assertTrue(policy.startsWith("本应用在手机上保存"));
        assertNull(YaStreamUtils.getStringFromAssetsFile(RuntimeEnvironment.getApplication(), "none.txt"));

        File file = File.createTempFile("stream", ".txt");
        // Three thousand 'a' bytes ending in one 'b', so a read that stops early or drops the tail
        // fails the comparison.
        byte[] bytes = new byte[3000];
        Arrays.fill(bytes, (byte) 'a');
        bytes[2999] = 'b';
        Files.write(file.toPath(), bytes);
        assertArrayEquals(bytes, YaStreamUtils.getBytesFormFile(file.getPath()));
        // All bytes are ASCII, so decoding them as UTF-8 gives the text the file reader is
        // expected to return.
        assertEquals(new String(bytes, StandardCharsets.UTF_8), YaStreamUtils.getStringFromFile(file.getPath()));
        assertNull(YaStreamUtils.getBytesFormFile(file.getPath() + ".none"));
        assertNull(YaStreamUtils.getStringFromFile(file.getPath() + ".none"));
        file.delete();
    }

    @Test
    public void closeGoesOnPastAFailure() {
        boolean[] closed = new boolean[1];
        Closeable failing = () -> {
            throw new IOException("close");
        };
        // The first closeable throws and the second is null; the third must still be closed.
        YaStreamUtils.close(failing, null, () -> closed[0] = true);
        assertTrue(closed[0]);
    }
}
