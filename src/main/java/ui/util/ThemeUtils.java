/*
 * Collects unrelated static helpers that share no state with each other. resolveThemeAttr is the
 * single theme lookup behind the boolean, required and defaulted attribute readers; the TypedArray
 * readers first try a resource id through AppCompatResources before falling back to the array's
 * own value. Other groups cover Material shape, tint and reveal animation, a jsoup tree walk, an
 * RSA signature check, and argument checks that throw IllegalArgumentException. Alarm helpers
 * schedule and cancel one periodic WorkManager job under a shared unique name, compute the next
 * alarm time, and stop a ring or snooze service by reading those services' static fields.
 */
package ui.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewParent;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.graphics.ColorUtils;
import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;

import okhttp3.HttpUrl;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Collector;
import org.jsoup.select.Elements;
import org.jsoup.select.Evaluator;
import org.jsoup.select.NodeVisitor;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.TemporalAdjusters;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import nut.gonuts.alarmclock.Service_RingAlarm;
import nut.gonuts.alarmclock.Service_SnoozeAlarm;
import nut.gonuts.alarmclock.Worker_ActivateAlarms;

public final class ThemeUtils {
    /**
     * Throws IllegalArgumentException rather than NullPointerException, so callers catching NPE
     * will not see it.
     */
    public static void checkNotNull(Object object, String message) {
        if (object == null) throw new IllegalArgumentException(message);
    }

    /**
     * Maps a numeric code to a blend mode: 3 SRC_OVER, 5 SRC_IN, 9 SRC_ATOP, 14 MULTIPLY, 15
     * SCREEN, 16 ADD; any other value returns defaultMode.
     */
    public static PorterDuff.Mode toPorterDuffMode(int value, PorterDuff.Mode defaultMode) {
        if (value == 3) return PorterDuff.Mode.SRC_OVER;
        if (value == 5) return PorterDuff.Mode.SRC_IN;
        // Only 9 skips this switch and reaches the SRC_ATOP return below.
        if (value != 9) {
            switch (value) {
                case 14:
                    return PorterDuff.Mode.MULTIPLY;
                case 15:
                    return PorterDuff.Mode.SCREEN;
                case 16:
                    return PorterDuff.Mode.ADD;
                default:
                    return defaultMode;
            }
        }
        return PorterDuff.Mode.SRC_ATOP;
    }

    public static boolean isBodyMethod(String method) {
        // The comparison is case-sensitive, so "get" counts as a body method; a null method throws
        // NullPointerException.
        return !(method.equals("GET") || method.equals("HEAD"));
    }

    /**
     * Lets an AnimatorSet last as long as its longest member by adding a silent animator whose
     * duration is the latest end time, max(startDelay + duration). Example: (delay 100, duration
     * 200) and (delay 0, duration 250) give 300. The placeholder is inserted into the caller's
     * list, so the list must be mutable; an empty list yields just a zero-length placeholder.
     */
    public static void playTogetherWithDelay(AnimatorSet animatorSet, List<Animator> list) {
        // size is taken before the placeholder is added, so the loop never measures it.
        int size = list.size();
        long delay = 0;

        for (int index = 0; index < size; index++) {
            Animator animator = list.get(index);
            delay = Math.max(delay, animator.getStartDelay() + animator.getDuration());
        }

        Animator delayAnim = ValueAnimator.ofInt(0, 0);
        delayAnim.setDuration(delay);
        list.add(0, delayAnim);
        animatorSet.playTogether(list);
    }

    /**
     * Produces only the encoded path plus query, without scheme or host; a present but empty query
     * still appends '?'.
     */
    public static String toUrlString(HttpUrl url) {
        String encodedPath = url.encodedPath();
        String encodedQuery = url.encodedQuery();
        return encodedQuery != null ? encodedPath + '?' + encodedQuery : encodedPath;
    }

    /**
     * resolveRefs is true, so references are followed to their final value; null means the theme
     * does not define the attribute.
     */
    public static TypedValue resolveThemeAttr(Context context, int attrResId) {
        TypedValue typedValue = new TypedValue();
        return context.getTheme().resolveAttribute(attrResId, typedValue, true) ? typedValue : null;
    }

    public static boolean getBooleanFromTheme(Context context, int attr, boolean defaultValue) {
        TypedValue themeAttr = resolveThemeAttr(context, attr);
        // A resolved attribute of any non-boolean type also yields defaultValue; any nonzero data
        // counts as true.
        return (themeAttr == null || themeAttr.type != TypedValue.TYPE_INT_BOOLEAN) ? defaultValue : themeAttr.data != 0;
    }

    /**
     * Returns the raw data without checking its type. Throws if the theme lacks the attribute,
     * naming componentName and the attribute's resource name in the message.
     */
    public static int requireThemeAttr(Context context, int attr, String componentName) {
        TypedValue themeAttr = resolveThemeAttr(context, attr);
        if (themeAttr != null) {
            return themeAttr.data;
        }
        throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).", componentName, context.getResources().getResourceName(attr)));
    }

    /**
     * Ensures WorkManager exists with DEBUG logging and then replaces the periodic
     * alarm-activation job.
     */
    public static void scheduleAlarmWork(Context context) {
        // a failed initialisation is ignored
        try {
            Configuration.Builder builder = new Configuration.Builder();
            builder.setMinimumLoggingLevel(Log.DEBUG);
            WorkManager.initialize(
                    context,
                    builder.build()
            );
        } catch (Exception ignored) {
        }
        // Fifteen minutes is WorkManager's minimum periodic interval.
        PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(
                Worker_ActivateAlarms.class,
                15L,
                TimeUnit.MINUTES
        ).build();
        // REPLACE cancels any job already queued under this name before enqueuing the new one, so
        // repeated calls keep a single job. The name must match the one cancelAlarmWork cancels.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "in.gonuts.WORK_ACTIVATE_ALARMS",
                ExistingPeriodicWorkPolicy.REPLACE,
                workRequest
        );
    }

    /**
     * setInterpolation() is called only when the value actually changes, and only for a
     * MaterialShapeDrawable background. Other backgrounds are ignored.
     */
    public static void setInterpolation(View view, float interp) {
        Drawable background = view.getBackground();
        if (background instanceof MaterialShapeDrawable) {
            MaterialShapeDrawable drawable = (MaterialShapeDrawable) background;
            if (drawable.getInterpolation() != interp) {
                drawable.setInterpolation(interp);
            }
        }
    }

    /**
     * Sums the elevation of every View ancestor, stopping at the first parent that is not a View.
     * Nothing happens unless drawable.isElevationOverlayEnabled() is true.
     */
    public static void setParentElevation(View view, MaterialShapeDrawable drawable) {
        if (drawable.isElevationOverlayEnabled()) {
            float elevationSum = 0.0F;
            for (ViewParent viewParent = view.getParent(); viewParent instanceof View; viewParent = viewParent.getParent()) {
                elevationSum += ((View) viewParent).getElevation();
            }
            // Example: parents with elevations 4 and 2 give a sum of 6; the drawable is updated
            // only when the stored value differs.
            if (drawable.getParentAbsoluteElevation() != elevationSum) {
                drawable.setParentAbsoluteElevation(elevationSum);
            }
        }
    }

    /**
     * Iterative depth-first walk, so deep trees cannot overflow the stack. visitor.head is called on
     * entry and visitor.tail on exit, each with the node's depth relative to root (0).
     */
    public static void traverseTree(NodeVisitor visitor, Node root) {
        Node current = root;
        int depth = 0;
        // Trace for root with leaf children a and b: head(root,0), head(a,1), tail(a,1),
        // head(b,1), tail(b,1), tail(root,0), then return. A root without children gets head and
        // tail at depth 0 only.
        while (current != null) {
            visitor.head(current, depth);
            if (current.childNodeSize() > 0) {
                current = current.childNode(0);
                ++depth;
            } else {
                // Climbs through parentNode() while nextSibling() is null, closing each node left. The
                // depth > 0 guard keeps the walk from climbing above root.
                while (current.nextSibling() == null && depth > 0) {
                    visitor.tail(current, depth);
                    current = current.parentNode();
                    --depth;
                }
                visitor.tail(current, depth);

                // Stopping at the start node keeps the siblings of root out of the walk.
                if (current == root) {
                    return;
                }
                // A sibling stays at the same depth, so depth is left unchanged.
                current = current.nextSibling();
            }
        }
    }

    /**
     * Null tint or mode returns null, which leaves a drawable without a tint filter. The color is
     * chosen for the drawable's current state, with 0 used when no entry matches.
     */
    public static PorterDuffColorFilter createTintFilter(Drawable drawable, ColorStateList tint, PorterDuff.Mode tintMode) {

        if (tint == null || tintMode == null) {
            return null;
        }
        int tintColor = tint.getColorForState(drawable.getState(), 0);
        return new PorterDuffColorFilter(tintColor, tintMode);
    }

    /**
     * Returns false for empty input, undecodable signature bytes, or a failed check; a bad key
     * spec becomes IOException, and a missing algorithm becomes RuntimeException. The key must be
     * Base64 of an X.509 RSA public key. Its decode sits outside any catch, so malformed Base64
     * there propagates as IllegalArgumentException.
     */
    public static boolean verifySignature(String publicKeyString, String data, String signature) throws IOException {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(publicKeyString) || TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey key;
        try {
            byte[] decodedKey = Base64.decode(publicKeyString, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            key = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e;
            throw new IOException(msg);
        }
        byte[] signatureBytes;
        try {
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }

        try {
            Signature signatureAlgorithm = Signature.getInstance("SHA1withRSA");
            signatureAlgorithm.initVerify(key);
            // getBytes uses the platform default charset, so data must be encoded the same way the
            // signature was made.
            signatureAlgorithm.update(data.getBytes());
            return signatureAlgorithm.verify(signatureBytes);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException | SignatureException e) {
            return false;
        }
    }

    public static void cancelAlarmWork(Context context) {
        // a failed initialisation is ignored
        try {
            // Same initialisation as in scheduleAlarmWork, so cancelling works even before
            // anything was scheduled in this process.
            Configuration.Builder builder = new Configuration.Builder();
            builder.setMinimumLoggingLevel(Log.DEBUG);
            WorkManager.initialize(
                    context,
                    builder.build()
            );
        } catch (Exception ignored) {
        }
        // Builds cancelTask for the unique name used by scheduleAlarmWork and runs it on the
        // WorkManager's task executor.
        WorkManager workManager = WorkManager.getInstance(context);
        // Cancels the periodic job queued by scheduleAlarmWork under this shared name.
        workManager.cancelUniqueWork("in.gonuts.WORK_ACTIVATE_ALARMS");
    }

    public static Elements collectElements(Evaluator evaluator, Element root) {
        // jsoup's Collector walks root and its descendants, returning every element the evaluator
        // matches, in document order.
        return Collector.collect(evaluator, root);
    }

    /**
     * Plays two animators together: one drives the widget's RevealInfo toward (centerX, centerY,
     * maxRadius), and the other is a platform circular clip growing from the widget's current
     * radius. revealable must be a View, since it is cast for the clip.
     */
    public static Animator createRevealAnimator(
            CircularRevealWidget revealable,
            float centerX,
            float centerY,
            float maxRadius) {
        Animator revealAnimator =
                ObjectAnimator.ofObject(
                        revealable,
                        CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL,
                        CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL,
                        new CircularRevealWidget.RevealInfo(centerX, centerY, maxRadius)
                );

        CircularRevealWidget.RevealInfo revealInfo = revealable.getRevealInfo();
        // This check runs before anything starts; the current radius it guards becomes the clip's
        // start radius.
        if (revealInfo == null) {
            throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
        }
        float startRadius = revealInfo.radius;
        Animator circularReveal =
                ViewAnimationUtils.createCircularReveal(
                        (View) revealable, (int) centerX, (int) centerY, startRadius, maxRadius);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(revealAnimator, circularReveal);
        return set;
    }

    /**
     * Only type 1 selects CutCornerTreatment. 0 and every unknown value fall back to
     * RoundedCornerTreatment.
     */
    public static CornerTreatment createCornerTreatment(int type) {
        switch (type) {
            case 1:
                return new CutCornerTreatment();
            case 0:
            default:
                return new RoundedCornerTreatment();
        }
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        // hypot avoids overflow in the squared terms; example: (0,0) to (3,4) gives 5.
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Repeat branch: days uses DayOfWeek numbers (1 Monday to 7 Sunday) and is sorted in place, so
     * the caller's list changes; date is ignored there. Example: days [1,3,5], today Wednesday,
     * 07:00 already passed: index 1 matches today but the time has passed, so index 2 moves to
     * Friday. On Saturday nothing is greater, so the last pass jumps to next Monday. Non-repeat:
     * date plus time, with one day added when it is not strictly after now.
     */
    public static LocalDateTime nextAlarmTime(LocalDate date, LocalTime time, boolean isRepeat, ArrayList<Integer> days) {
        LocalDateTime newTime;

        if (isRepeat && days != null && days.size() > 0) {
            Collections.sort(days);
            newTime = LocalDateTime.of(LocalDate.now(), time);
            int currentDayOfWeek = newTime.getDayOfWeek().getValue();

            for (int i = 0; i < days.size(); i++) {
                if (days.get(i) == currentDayOfWeek) {
                    // Today is kept only while the alarm time is still ahead; an equal or earlier
                    // time falls through to later days or next week.
                    if (time.isAfter(LocalTime.now()))
                        break;
                } else if (days.get(i) > currentDayOfWeek) {
                    newTime = newTime.with(TemporalAdjusters.next(DayOfWeek.of(days.get(i))));
                    break;
                }

                // Next week also starts from first day of alarm repeat
                if (i == days.size() - 1)
                    newTime = newTime.with(TemporalAdjusters.next(DayOfWeek.of(days.get(0))));
            }
        } else {
            newTime = LocalDateTime.of(date, time);
            if (!newTime.isAfter(LocalDateTime.now())) {
                newTime = newTime.plusDays(1);
            }
        }

        // Seconds and nanos are cleared so the alarm fires at the start of its minute.
        return newTime.withSecond(0).withNano(0);
    }

    public static int getThemeAttrOrDefault(Context context, int attrResId, int defaultColor) {
        TypedValue themeAttr = resolveThemeAttr(context, attrResId);
        // Returns the raw data without checking its type, so a non-color attribute still yields
        // its data.
        return themeAttr != null ? themeAttr.data : defaultColor;
    }

    public static int getThemeAttrForView(View view, int attr) {
        // The view's class name labels the error message thrown when the theme lacks the
        // attribute.
        return requireThemeAttr(
                view.getContext(),
                attr,
                view.getClass().getCanonicalName());
    }

    /**
     * A resource id is resolved through AppCompatResources.getColorStateList with context first.
     * The TypedArray's own value is used when there is no id or that lookup returns null.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList colorStateList = AppCompatResources.getColorStateList(context, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        // Without a value at index, TypedArray returns null here.
        return typedArray.getColorStateList(index);
    }

    /**
     * Same order as getColorStateList, for the TintTypedArray wrapper.
     */
    public static ColorStateList getColorStateListFromArray(Context context, TintTypedArray typedArray, int index) {

        if (typedArray.getWrappedTypeArray().hasValue(index)) {
            int resourceId = typedArray.getWrappedTypeArray().getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList colorStateList = AppCompatResources.getColorStateList(context, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    /**
     * Same order as getColorStateList: a resource id resolved through AppCompatResources wins,
     * otherwise the TypedArray's own drawable is used.
     */
    public static Drawable getDrawableFromArray(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable drawable = AppCompatResources.getDrawable(context, resourceId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return typedArray.getDrawable(index);
    }

    /**
     * Codes 1, 2 and 3 select light, dark and follow-system. Any other code picks light from 06:00
     * up to 21:59:00, and dark otherwise, judged once at call time. Example: 21:59:30 is after
     * 21:59 and gives dark; 06:00:00 gives light.
     */
    public static int getNightMode(int theme) {
        switch (theme) {
            case 1:
                return AppCompatDelegate.MODE_NIGHT_NO;
            case 2:
                return AppCompatDelegate.MODE_NIGHT_YES;
            case 3:
                return AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
            default:
                if (!LocalTime.now().isAfter(LocalTime.of(21, 59)) &&
                        !LocalTime.now().isBefore(LocalTime.of(6, 0))) {
                    return AppCompatDelegate.MODE_NIGHT_NO;
                } else {
                    return AppCompatDelegate.MODE_NIGHT_YES;
                }
        }
    }

    public static void requireFalse(boolean condition, String message) {
        // Throws when condition is true, the reverse of requireTrueOrThrow.
        if (condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static boolean isLargeFont(Context context) {
        // A fontScale of 1.3 or more counts as large, so every extra-large scale (2.0 or more) is
        // large too.
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    public static boolean isExtraLargeFont(Context context) {
        return context.getResources().getConfiguration().fontScale >= 2.0f;
    }

    public static boolean isRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static void requireTrue(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException("Must be true");
        }
    }

    public static void requireTrueOrThrow(boolean test, String message) {
        if (!test) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * At most one service is stopped: the ring service is checked first, then the snooze service
     * by its oldAlarmId; with no match nothing happens.
     */
    public static void stopAlarmService(Context context, int alarmId) {
        if (Service_RingAlarm.isRunning &&
                Service_RingAlarm.alarmId == alarmId) {
            context.stopService(new Intent(context, Service_RingAlarm.class));
        } else if (Service_SnoozeAlarm.isRunning &&
                Service_SnoozeAlarm.oldAlarmId == alarmId) {
            context.stopService(new Intent(context, Service_SnoozeAlarm.class));
        }
    }

    /**
     * Scales color2's alpha by ratio and composites it over color1. Example: opaque color2 with
     * ratio 0.5 gets alpha round(127.5) = 128. ratio 0 leaves color1. ratio must keep the alpha
     * within 0 to 255, or setAlphaComponent throws.
     */
    public static int blendColors(int color1, int color2, float ratio) {
        int alpha = Math.round(Color.alpha(color2) * ratio);
        int realColor2 = ColorUtils.setAlphaComponent(color2, alpha);
        return ColorUtils.compositeColors(realColor2, color1);
    }

    public static String toLowerCaseOrEmpty(String str) {
        // Locale.ENGLISH keeps lowercasing independent of the device locale; null becomes an empty
        // string.
        return str != null ? str.toLowerCase(Locale.ENGLISH) : "";
    }

    public static String normalizeString(String str) {
        // Lowercases before trimming; null yields an empty string.
        return toLowerCaseOrEmpty(str).trim();
    }

    /**
     * The parameter named value is the string being checked, not an error text.
     */
    public static void requireNonEmpty(String value) {
        if (value != null && value.length() != 0) return;
        throw new IllegalArgumentException("String must not be empty");
    }

    public static void requireNonEmptyMessage(String value, String message) {
        // Whitespace-only strings pass; only null or zero length throws.
        if (value != null && value.length() != 0) return;
        throw new IllegalArgumentException(message);
    }

    public static void requireNonNullObject(Object object) {
        // Throws IllegalArgumentException rather than NullPointerException.
        if (object == null)
            throw new IllegalArgumentException("Object must not be null");
    }

    public static float lerp(float startPx, float endPx, float fraction) {
        // fraction is not clamped, so values outside 0..1 extrapolate; example: 10 to 20 at 0.25
        // gives 12.5.
        return fraction * endPx + (1.0F - fraction) * startPx;
    }
}
