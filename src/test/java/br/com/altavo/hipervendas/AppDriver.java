/*
 * Keeps a stack of Robolectric activity controllers, top first, and moves it as Android would
 * between test actions. start pushes a controller for each intent aimed at this app, with
 * lifecycle calls on the one below, and records other intents in external. step runs the main
 * looper a little, then pushes an activity started for a result, or pops finishing ones and hands
 * back their results. settle and waitUntil repeat step until the app is quiet or a condition
 * holds. Every public action ends in settle, so a test looks at a screen that has stopped
 * changing.
 */
package br.com.altavo.hipervendas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Drives the app under Robolectric as Android would: starts the launcher activity, starts each
 * activity the app asks for on a back stack, delivers results when one finishes, and lets a user
 * click, type and go back by what the screen shows.
 */
public class AppDriver {

    /**
     * One started activity; requestCode is the code it was started with, negative when no result
     * is wanted, as for the launcher pushed with -1.
     */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    /**
     * push and peek work on the head, so the head is the visible activity and the tail the oldest.
     */
    private final Deque<Entry> stack = new ArrayDeque<>();

    public AppDriver launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launcher, -1);
        return settle();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T current(Class<T> type) {
        Activity activity = current();
        if (!type.isInstance(activity)) {
            throw new AssertionError("expected " + type.getSimpleName() + " but the screen is " + describe());
        }
        return (T) activity;
    }

    /** Intents for other apps (dial, maps, e-mail, share), which this run only records. */
    public final List<Intent> external = new ArrayList<>();

    /**
     * An implicit intent is resolved first. When it resolves to nothing or to another package, it
     * is only added to external, and the stack and current screen stay as they were. For example,
     * a dial intent that a test registered for another package ends up in external.
     */
    private void start(Intent intent, int requestCode) {
        if (intent.getComponent() == null) {
            android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null || !info.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                external.add(intent);
                return;
            }
            // Made explicit with the resolved class, since the class is loaded by name below.
            intent = new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        // With FLAG_ACTIVITY_CLEAR_TASK every entry is destroyed first, so the new activity is
        // left alone on the stack.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                destroy(stack.pop());
            }
        }
        // The old top is paused before the new one is set up and stopped only after it, the order
        // Android uses when one activity covers another.
        Entry top = stack.peek();
        if (top != null) {
            top.controller.pause();
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.push(new Entry(Robolectric.buildActivity(type, intent).setup(), requestCode));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (top != null) {
            top.controller.stop();
        }
    }

    private static void destroy(Entry entry) {
        try {
            entry.controller.pause().stop().destroy();
        } catch (RuntimeException ignored) {
            // already past that state
        }
    }

    /**
     * Runs what is due on the main thread, with the clock moved on a little so that animations end,
     * and follows the activities the app starts or finishes.
     */
    private boolean step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        if (stack.isEmpty()) {
            return false;
        }
        for (View root : windows()) {
            computeScroll(root);
        }
        // Only the top's started intents are checked. An activity started for a result is pushed
        // before any finishing is looked at, and the step reports a change at once, so one call
        // makes at most one push or pop.
        Entry top = stack.peek();
        ShadowActivity shadow = shadowOf(top.controller.get());
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        if (next != null) {
            start(next.intent, next.requestCode);
            return true;
        }
        // Finishing activities under the top are dropped without results, removed through the
        // iterator because the deque is walked at the same time.
        for (Iterator<Entry> it = stack.iterator(); it.hasNext(); ) {
            Entry entry = it.next();
            if (entry != top && entry.controller.get().isFinishing()) {
                it.remove();
                destroy(entry);
            }
        }
        // A finishing top is popped, and the one below is restarted, given the result and resumed
        // before the top is stopped and destroyed, so onActivityResult runs ahead of onResume.
        if (top.controller.get().isFinishing()) {
            stack.pop();
            top.controller.pause();
            Entry below = stack.peek();
            if (below != null) {
                below.controller.restart();
                // Only a start that asked for a result delivers one; receiveResult matches it by
                // the intent that started the top.
                if (top.requestCode >= 0) {
                    shadowOf(below.controller.get()).receiveResult(top.controller.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                }
                below.controller.resume();
            }
            top.controller.stop().destroy();
            return true;
        }
        return false;
    }

    /** Moves scrolling views on, as drawing a frame would (nothing is drawn here). */
    private static void computeScroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                computeScroll(group.getChildAt(i));
            }
        }
    }

    /** Lets the app run until nothing has happened for a short while. */
    public AppDriver settle() {
        long end = System.currentTimeMillis() + 20000;
        // Counts passes in a row with no stack change and an idle looper, and any change resets
        // it. The app must stay quiet for 10 passes, each sleeping 30 ms and moving the clock 50
        // ms, so about 300 ms of real time and 500 ms of looper time. After 20 s it returns
        // without throwing.
        int quiet = 0;
        while (quiet < 10 && System.currentTimeMillis() < end) {
            if (step() || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet = 0;
            } else {
                quiet++;
                // The real sleep gives background threads, such as network calls, time to post
                // their results.
                sleep(30);
            }
        }
        return this;
    }

    /** Lets the app run until the condition holds. */
    public AppDriver waitUntil(String what, Predicate<AppDriver> condition) {
        // Unlike settle, this fails after 30 s, naming what was awaited and the screen as it is
        // then.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.test(this)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; the screen is " + describe());
            }
            step();
            sleep(20);
        }
        // Once the condition holds the app still settles, so the caller sees the effects of what
        // made it true.
        return settle();
    }

    public AppDriver waitForText(String text) {
        return waitUntil("\"" + text + "\"", d -> d.findText(text) != null);
    }

    public <T extends Activity> AppDriver waitFor(Class<T> type) {
        return waitUntil(type.getSimpleName(), d -> type.isInstance(d.current()));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the catch cleared, so the caller's thread still
            // sees it.
            Thread.currentThread().interrupt();
        }
    }

    /** The windows on screen, top first: popups, dialogs, then the activity. */
    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        // WindowManagerGlobal keeps every added window root in its private mViews list, oldest
        // first, read here by reflection.
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        View decor = current() == null ? null : current().getWindow().getDecorView();
        // The scan starts at the current decor, so windows of activities below it are skipped;
        // with no decor, indexOf gives -1 and the scan starts at 0. Each shown root goes to the
        // front, which turns oldest-first into top-first.
        for (int i = Math.max(views.indexOf(decor), 0); i < views.size(); i++) {
            if (views.get(i).isShown()) {
                roots.add(0, views.get(i));
            }
        }
        return roots;
    }

    /** The view showing the text, scrolled into sight when a scrolling parent hides it. */
    public View findText(String text) {
        for (View root : windows()) {
            // The whole text must equal the string. A match out of sight counts only if
            // requestRectangleOnScreen reports that it scrolled and the view is then on screen.
            // The first match in depth-first order wins, top window first.
            View found = find(root, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())
                    && (onScreen(v) || v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true) && onScreen(v)));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The error the text input layout shows, or null when it shows none. */
    public String error(String textInputId) {
        CharSequence error = this.<com.google.android.material.textfield.TextInputLayout>view(textInputId).getError();
        // An empty error counts as none, as does null.
        return error == null || error.length() == 0 ? null : error.toString();
    }

    public <T extends View> T view(String idName) {
        Activity activity = current();
        // The name is looked up as an id resource of the app package, so "fabAddCliente" means
        // R.id.fabAddCliente; only shown views match, top window first.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        for (View root : windows()) {
            View found = find(root, v -> v.getId() == id && v.isShown());
            if (found != null) {
                @SuppressWarnings("unchecked")
                T view = (T) found;
                return view;
            }
        }
        throw new AssertionError("no view " + idName + " on " + describe());
    }

    /**
     * Depth first, a parent before its children, returning the first match.
     */
    private static View find(View view, Predicate<View> predicate) {
        if (predicate.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), predicate);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps what shows the text: a view (or the row, button or list item holding it), else an options menu item. */
    public AppDriver click(String text) {
        View view = findText(text);
        if (view != null) {
            return tap(view);
        }
        // the options menu as the activity builds it now (overflow items included)
        Menu menu = new MenuBuilder(current());
        current().onCreateOptionsMenu(menu);
        current().onPrepareOptionsMenu(menu);
        // Only a visible item whose title equals the text is selected, by calling
        // onOptionsItemSelected directly rather than through a drawn menu.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && text.contentEquals(item.getTitle())) {
                current().onOptionsItemSelected(item);
                return settle();
            }
        }
        throw new AssertionError("nothing shows \"" + text + "\" on " + describe());
    }

    /** Taps the view: clicks it or the parent that listens, picks it in a list, else touches it where it is. */
    public AppDriver tap(View view) {
        View target = view;
        // Climbs towards the root until a view has a click listener. When the climb first reaches
        // a list, the item holding the view is clicked through the list instead. Example: a text
        // in a ListView row with no listener ends in performItemClick with that row's position.
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            View parent = (View) target.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return settle();
            }
            target = parent;
        }
        if (target.hasOnClickListeners()) {
            target.performClick();
        } else {
            // With no listener anywhere, the view is scrolled into sight and gets a down and an up
            // event at its centre, in window coordinates, sent from its root 50 ms apart, well
            // short of a long press.
            view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
            int[] location = new int[2];
            view.getLocationInWindow(location);
            float x = location[0] + view.getWidth() / 2f;
            float y = location[1] + view.getHeight() / 2f;
            long now = android.os.SystemClock.uptimeMillis();
            View root = view.getRootView();
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        }
        return settle();
    }

    public AppDriver clickId(String idName) {
        return tap(view(idName));
    }

    public AppDriver type(String idName, String text) {
        EditText editText = view(idName);
        // Focus is taken before the text is set, as a user taps a field before typing. The text
        // replaces what was there, so "" clears the field.
        editText.requestFocus();
        editText.setText(text);
        return settle();
    }

    public AppDriver back() {
        current().onBackPressed();
        return settle();
    }

    /** The user leaves the app for another and comes back to it. */
    public AppDriver leaveAndReturn() {
        // Only the top activity goes through the cycle; activities below it get no calls.
        stack.peek().controller.pause().stop().restart().resume();
        return settle();
    }

    /** Turns the device: the activity on top is recreated from its saved state, as Android does. */
    public AppDriver rotate() {
        // +land adds the landscape qualifier, which stays for the rest of the test, so a second
        // call leaves the qualifiers the same.
        RuntimeEnvironment.setQualifiers("+land");
        stack.peek().controller.configurationChange();
        if (!current().getWindow().getDecorView().isAttachedToWindow()) {
            stack.peek().controller.visible(); // a recreated activity is shown again
        }
        return settle();
    }

    /** Every text the screen shows, top window first, with the last toast. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            collect(root, texts);
        }
        // The toast text is appended last with a "toast: " prefix, so it can be told apart from
        // view texts.
        if (ShadowToast.getLatestToast() != null && ShadowToast.getTextOfLatestToast() != null) {
            texts.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        return texts;
    }

    private static boolean onScreen(View view) {
        // On screen only if it is shown and some part of it falls inside the window, as
        // getGlobalVisibleRect reports.
        return view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    private static void collect(View view, List<String> texts) {
        // An off-screen group is cut off together with all its children.
        if (!onScreen(view)) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty field reports its hint instead; blank texts are left out and the rest are
            // trimmed.
            if (text == null || text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public String describe() {
        Activity activity = current();
        return (activity == null ? "no activity" : activity.getClass().getSimpleName()) + " " + visibleTexts();
    }

    /** Draws the windows on screen, the activity first, into a PNG file. */
    public void screenshot(File file) throws IOException {
        View decor = current().getWindow().getDecorView();
        // At least 1×1, since Bitmap.createBitmap rejects a zero size, as for a decor that was
        // never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        List<View> windows = windows();
        // Drawn from the last window, the activity, to the first, so dialogs and popups land on
        // top; each root is moved to its place on screen.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View root = windows.get(i);
            int[] location = new int[2];
            root.getLocationOnScreen(location);
            canvas.save();
            canvas.translate(location[0], location[1]);
            root.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
