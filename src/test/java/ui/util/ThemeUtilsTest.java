/*
 * Unit checks of the ThemeUtils helpers under Robolectric: next-alarm-time and night-mode rules,
 * colour blending, Porter-Duff mode codes and tint filters, and RSA signature checks. Argument
 * checks, small arithmetic, and the URL and HTML node-tree helpers are covered as well.
 */
package ui.util;

import static org.junit.Assert.*;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.ColorDrawable;

import okhttp3.HttpUrl;

import org.jsoup.Jsoup;
import org.jsoup.nodes.*;
import org.jsoup.select.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.IOException;
import java.security.*;
import java.time.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ThemeUtilsTest {
    @Test
    public void alarmTimeRules() {
        LocalDate today = LocalDate.now(), tomorrow = today.plusDays(1);
        LocalTime now = LocalTime.now(), midnight = LocalTime.MIDNIGHT;
        // Seconds are dropped and a future one-off date is kept: 7:30:45 tomorrow gives 7:30
        // tomorrow.
        assertEquals(tomorrow.atTime(7, 30), ThemeUtils.nextAlarmTime(tomorrow, LocalTime.of(7, 30, 45), false, null));
        // A passed one-off alarm moves on by one day only.
        assertEquals(today.minusDays(1).atTime(12, 0), ThemeUtils.nextAlarmTime(today.minusDays(2), LocalTime.NOON, false, null));
        // Repeating: date ignored, days sorted, a passed time today goes on to the next day.
        int day = today.getDayOfWeek().getValue();
        // Tomorrow's day is listed first so the sorting can be seen. Midnight today has already
        // passed, so the result is tomorrow even though today is in the list.
        ArrayList<Integer> days = new ArrayList<>(Arrays.asList(tomorrow.getDayOfWeek().getValue(), day));
        assertEquals(tomorrow.atTime(midnight), ThemeUtils.nextAlarmTime(today.minusYears(1), midnight, true, days));
        // The call sorted the caller's list in place.
        assertTrue(days.get(0) < days.get(1));
        days.retainAll(Arrays.asList(day));
        // With only today's day left and today's midnight passed, the next alarm falls a week on.
        assertEquals(today.plusWeeks(1).atTime(midnight), ThemeUtils.nextAlarmTime(today, midnight, true, days));

        // Modes 1 and 2 pass through unchanged, while 3 gives -1.
        assertEquals(Arrays.asList(1, 2, -1), Arrays.asList(ThemeUtils.getNightMode(1),
                ThemeUtils.getNightMode(2), ThemeUtils.getNightMode(3)));
        // Mode 0 depends on the clock: it gives 1 from 06:00 through 21:59 and 2 otherwise, so the
        // test works out which from the current time.
        boolean daytime = !now.isBefore(LocalTime.of(6, 0)) && !now.isAfter(LocalTime.of(21, 59));
        assertEquals(daytime ? 1 : 2, ThemeUtils.getNightMode(0));
    }

    @Test
    public void coloursAndTint() {
        // Halfway between red and blue, alpha stays FF, red becomes 7F, green stays 00 and blue
        // becomes 80.
        assertEquals(0xFF7F0080, ThemeUtils.blendColors(Color.RED, Color.BLUE, 0.5f));
        int[] codes = {3, 5, 9, 14, 15, 16, 7};
        Mode[] modes = {Mode.SRC_OVER, Mode.SRC_IN, Mode.SRC_ATOP, Mode.MULTIPLY, Mode.SCREEN, Mode.ADD, Mode.XOR};
        // Each code maps to the mode at the same index, with XOR passed in as the fallback.
        for (int i = 0; i < codes.length; i++) assertEquals(modes[i], ThemeUtils.toPorterDuffMode(codes[i], Mode.XOR));

        ColorDrawable drawable = new ColorDrawable();
        // The first matching state set wins: pressed gives red, and the empty set matches any
        // state and gives green.
        ColorStateList tint = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{Color.RED, Color.GREEN});
        // Without a mode, no filter is created.
        assertNull(ThemeUtils.createTintFilter(drawable, tint, null));
        assertEquals(Color.GREEN, ThemeUtils.createTintFilter(drawable, tint, Mode.SRC_IN).getColor());
        drawable.setState(new int[]{android.R.attr.state_pressed});
        assertEquals(Color.RED, ThemeUtils.createTintFilter(drawable, tint, Mode.SRC_IN).getColor());
    }

    @Test
    public void signatureCheck() throws Exception {
        // A fresh key pair is made per run. The public key is passed as Base64 of its standard
        // X.509 encoding, the form verifySignature decodes.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update("paid".getBytes());
        String key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        assertTrue(ThemeUtils.verifySignature(key, "paid", signature));
        // Changed data or an empty signature fails verification, while a key string that cannot be
        // decoded as a key throws IOException instead.
        assertFalse(ThemeUtils.verifySignature(key, "unpaid", signature));
        assertFalse(ThemeUtils.verifySignature(key, "paid", ""));
        assertThrows(IOException.class, () -> ThemeUtils.verifySignature("AAAA", "paid", signature));
    }

    @Test
    public void argumentChecksAndArithmetic() {
        // checkNotNull passes its message through to the exception.
        assertEquals("m", assertThrows(IllegalArgumentException.class, () -> ThemeUtils.checkNotNull(null, "m")).getMessage());
        assertThrows(IllegalArgumentException.class, () -> ThemeUtils.requireFalse(true, "m"));
        assertThrows(IllegalArgumentException.class, () -> ThemeUtils.requireTrue(false));
        assertThrows(IllegalArgumentException.class, () -> ThemeUtils.requireNonEmpty(""));
        // 10 + (20 − 10) × 0.25 = 12.5; the distance check uses a 3-4-5 triangle.
        assertEquals(12.5f, ThemeUtils.lerp(10, 20, 0.25f), 0f);
        assertEquals(5f, ThemeUtils.distance(0, 0, 3, 4), 1e-6f);
    }

    @Test
    public void urlsAndNodeTrees() {
        // Gives the path and query with percent-encoding kept; with no query, the path alone.
        assertEquals("/a%20b?x=1", ThemeUtils.toUrlString(HttpUrl.parse("https://h.example/a%20b?x=1")));
        assertEquals("/a", ThemeUtils.toUrlString(HttpUrl.parse("https://h.example/a")));
        // The span lies outside the div, so a walk that starts from the div must not reach it.
        Element root = Jsoup.parse("<div id=r><p>a</p><p><i>b</i></p></div><span>c</span>").getElementById("r");
        StringBuilder walk = new StringBuilder();
        ThemeUtils.traverseTree(new NodeVisitor() {
            public void head(Node node, int depth) {
                walk.append('<').append(node.nodeName()).append(depth);
            }

            public void tail(Node node, int depth) {
                walk.append('>');
            }
        }, root);
        // Each node is opened with its name and depth (the root is depth 0) and closed with >,
        // visiting children in order; text nodes are named #text.
        assertEquals("<div0<p1<#text2>><p1<i2<#text3>>>>", walk.toString());
        // Both p elements under the div are found, at any depth below it.
        assertEquals(2, ThemeUtils.collectElements(new Evaluator.Tag("p"), root).size());
    }
}
