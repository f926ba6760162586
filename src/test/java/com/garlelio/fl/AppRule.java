/*
 * A JUnit rule plus static helpers for the UI tests. launch and recreate drive MainActivity
 * through Robolectric, and the helpers click, advance the main looper and find fragments, views
 * and texts. Every controller launched is kept so after can tear each one down. Steps that may
 * queue work end with idle(0), so posted UI updates have run before a test checks them.
 */
package com.garlelio.fl;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts MainActivity as Android does (Robolectric has created App before), plays sounds through
 * Robolectric's media engine, and destroys every activity it started after the test.
 */
public class AppRule extends ExternalResource {

    /**
     * Controllers in launch order; recreate uses the last one.
     */
    private final List<ActivityController<MainActivity>> controllers = new ArrayList<>();

    @Override
    protected void before() {
        // Every data source reports a length of 100 ms and no preparation delay, so a sound
        // started in a test finishes 100 ms later.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @Override
    protected void after() {
        for (ActivityController<MainActivity> controller : controllers) {
            // Each controller goes through pause and stop, so those callbacks run before destroy.
            controller.pause().stop().destroy();
        }
    }

    public MainActivity launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Added before setup, so after still tears it down if setup throws.
        controllers.add(controller);
        MainActivity activity = controller.setup().get();
        // Runs work posted to the main looper during setup before the test looks at the activity.
        idle(0);
        return activity;
    }

    /** Recreates the last launched MainActivity from its saved state, as after a rotation. */
    public MainActivity recreate() {
        MainActivity activity = controllers.get(controllers.size() - 1).recreate().get();
        idle(0);
        return activity;
    }

    /** Launches MainActivity for the first time and agrees to the privacy policy. */
    public MainActivity launchAgreed() {
        MainActivity activity = launch();
        // On a first launch the latest dialog is the privacy dialog, which the privacy tests
        // expect to be showing.
        click(privacyDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        return activity;
    }

    public static AlertDialog privacyDialog() {
        // Only the newest dialog Robolectric recorded; callers rely on it being the privacy
        // dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs every task due by then; 0 runs
        // only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void click(View view) {
        // performClick calls the click listener directly, with no touch event.
        view.performClick();
        idle(0);
    }

    /** The fragment that MainActivity tagged with the class's simple name. */
    public static Fragment fragment(MainActivity activity, Class<?> fragmentClass) {
        return activity.getSupportFragmentManager().findFragmentByTag(fragmentClass.getSimpleName());
    }

    public static View view(MainActivity activity, Class<?> fragmentClass) {
        return fragment(activity, fragmentClass).getView();
    }

    public static String title(MainActivity activity) {
        return text(activity.getWindow().getDecorView(), R.id.tv_title);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static View item(View root, int position) {
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition gives null for a position not laid out, so callers pass
        // only positions on screen.
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }
}
