/*
 * The start: plays the Android system around the app under Robolectric. It starts the backend
 * stand-in, launches the launcher activity, runs the activity stack (start, start for result,
 * finish, results), started services and system intents, and reads commands one a line:
 * screen, tap ID|"text", hold ID|"text"|LISTID N ID, type ID text, item LISTID N [ID], back,
 * wait SECONDS, start ActivityClass [key=value...], pick FILE, push FILE, scroll LISTID N, pull ID,
 * sensor connect|made|miss|battery N|disconnect, quit.
 */
package com.valneto.lanbuff.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.Toast;

import com.valneto.lanbuff.server.StandInServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

public class AppShell {
    private static StandInServer server;

    /** One screen on the stack and, when it was started for a result, who waits for it. */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Activity caller;
        Intent request;
    }

    private final List<Entry> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final PrintStream out;
    private String pickedFile;
    private Sensor sensor;
    private Toast lastToast;

    public AppShell(PrintStream out) {
        this.out = out;
    }

    /** Starts the backend stand-in once and points the app at it (before the app starts). */
    public static synchronized StandInServer server() {
        try {
            if (server == null) {
                server = new StandInServer(new File("stubs/server/data"));
                System.setProperty("lanbuff.server", "http://127.0.0.1:" + server.start(0));
            }
            return server;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The shot sensor on the hoop (made when first used, before the app looks for it). */
    public Sensor sensor() {
        if (sensor == null) {
            sensor = new Sensor(out);
        }
        return sensor;
    }

    /** Launches the app as the launcher would. */
    public AppShell launch() {
        sensor();
        // the device's media player plays any file: one second of media
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(new org.robolectric.shadows.ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public org.robolectric.shadows.ShadowMediaPlayer.MediaInfo get(org.robolectric.shadows.util.DataSource source) {
                return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        if (launcher == null) {
            launcher = new Intent(Intent.ACTION_MAIN).setPackage(app().getPackageName());
        }
        startActivity(null, launcher, null);
        settle();
        return this;
    }

    // ------------------------------------------------------------------ activity stack

    /** How many screens are on the stack. */
    public int depth() {
        return stack.size();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
    }

    private void startActivity(Activity caller, Intent intent, Intent request) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(app().getPackageManager());
        }
        if (component == null || !component.getPackageName().equals(app().getPackageName())) {
            answerSystemIntent(caller, intent, request);
            return;
        }
        try {
            Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
            ActivityInfo info = app().getPackageManager().getActivityInfo(component, 0);
            if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                for (int i = stack.size() - 1; i >= 0; i--) {
                    if (stack.get(i).activity.getClass() == cls) {
                        for (int j = stack.size() - 1; j > i; j--) {
                            stack.get(j).activity.finish();
                        }
                        return;
                    }
                }
            }
            Activity previous = top();
            if (previous != null) {
                Entry prev = stack.get(stack.size() - 1);
                prev.controller.windowFocusChanged(false).pause().stop();
            }
            Entry e = new Entry();
            e.controller = Robolectric.buildActivity(cls, intent.setComponent(component));
            e.caller = request == null ? null : caller;
            e.request = request;
            stack.add(e);
            e.activity = e.controller.get();
            e.controller.setup();
            if (!e.activity.isFinishing()) {
                e.controller.windowFocusChanged(true);
            }
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException ex) {
            throw new RuntimeException(ex);
        }
    }

    /** Answers intents that a device's own apps would: pick an image or video, crop. */
    private void answerSystemIntent(Activity caller, Intent intent, Intent request) {
        if (caller == null || request == null) {
            return;
        }
        Intent data = null;
        int result = Activity.RESULT_CANCELED;
        if (Intent.ACTION_PICK.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction())) {
            if (pickedFile != null) {
                PickedMedia.file = pickedFile;
                Robolectric.setupContentProvider(PickedMedia.class, PickedMedia.AUTHORITY);
                data = new Intent().setData(Uri.parse("content://" + PickedMedia.AUTHORITY + "/external/picked/1"));
                result = Activity.RESULT_OK;
            }
        } else if ("com.android.camera.action.CROP".equals(intent.getAction()) && intent.getData() != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(intent.getData().getPath());
            if (bitmap != null) {
                int size = intent.getIntExtra("outputX", 200);
                data = new Intent().putExtra("data", Bitmap.createScaledBitmap(bitmap, size, size, true));
                result = Activity.RESULT_OK;
            }
        }
        shadowOf(caller).receiveResult(request, result, data);
    }

    private boolean handleStarted() {
        ShadowApplication instrumentation = shadowOf(app());
        boolean changed = false;
        // Robolectric hands the started intents back newest first: collect them, start oldest first
        List<Intent[]> started = new ArrayList<>();
        Intent intent;
        while ((intent = instrumentation.getNextStartedActivity()) != null) {
            ShadowActivity.IntentForResult forResult = top() == null ? null : shadowOf(top()).peekNextStartedActivityForResult();
            Intent request = null;
            if (forResult != null && forResult.intent == intent) {
                shadowOf(top()).getNextStartedActivityForResult();
                request = intent;
            }
            started.add(0, new Intent[]{intent, request});
        }
        Activity caller = top();
        for (Intent[] s : started) {
            startActivity(caller, s[0], s[1]);
            changed = true;
        }
        Intent service;
        while ((service = instrumentation.getNextStartedService()) != null) {
            startService(service);
            changed = true;
        }
        while ((service = instrumentation.getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = services.remove(service.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
            changed = true;
        }
        return changed;
    }

    private void startService(Intent intent) {
        try {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, services.size());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private boolean handleFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (!e.activity.isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (wasTop) {
                e.controller.windowFocusChanged(false).pause();
            }
            e.controller.stop().destroy();
            if (e.caller != null && !e.caller.isFinishing()) {
                ShadowActivity shadow = shadowOf(e.activity);
                shadowOf(e.caller).receiveResult(e.request, shadow.getResultCode(), shadow.getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) {
                Entry now = stack.get(stack.size() - 1);
                if (!now.activity.isFinishing()) {
                    now.controller.restart().resume().windowFocusChanged(true);
                }
            }
            changed = true;
        }
        return changed;
    }

    /** Runs what is due on the main thread and the stack's changes until nothing moves. */
    public void settle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = handleStarted();
            changed |= handleFinished();
            changed |= sensor != null && sensor.tick();
            if (!changed) {
                break;
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            lastToast = toast;
        }
    }

    /**
     * Lets time pass in steps of 100 ms: the simulated clock of the main thread, and the real
     * clock too (some screens count with java.util.Timer); background requests and image loads
     * finish on the way.
     */
    public void waitFor(double seconds) {
        waitFor(seconds, true);
    }

    /** As waitFor, but only the simulated clock moves (for long rounds timed by Handler). */
    public void fastForward(double seconds) {
        waitFor(seconds, false);
    }

    private void waitFor(double seconds, boolean realTime) {
        int steps = Math.max(1, (int) Math.round(seconds * 10));
        long start = System.nanoTime();
        for (int i = 0; i < steps; i++) {
            drainBackground();
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            settle();
            long behind = (i + 1) * 100L - (System.nanoTime() - start) / 1000000;
            if (behind > 0 && realTime) {
                try {
                    Thread.sleep(behind);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        drainBackground();
        settle();
    }

    private void drainBackground() {
        long until = System.currentTimeMillis() + 5000;
        do {
            settle();
            try {
                Thread.sleep(3);
            } catch (InterruptedException e) {
                return;
            }
        } while (busy() && System.currentTimeMillis() < until);
        settle();
    }

    private boolean busy() {
        if (OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0) {
            return true;
        }
        try {
            Class<?> picasso = Class.forName("com.squareup.picasso.Picasso");
            Object singleton = field(picasso, null, "singleton");
            if (singleton != null) {
                // images being fetched or decoded now (a retry waits on simulated time instead)
                Object dispatcher = field(picasso, singleton, "dispatcher");
                java.util.concurrent.ThreadPoolExecutor service = (java.util.concurrent.ThreadPoolExecutor) field(dispatcher.getClass(), dispatcher, "service");
                return service.getActiveCount() > 0 || !service.getQueue().isEmpty();
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    private static Object field(Class<?> cls, Object target, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    // ------------------------------------------------------------------ finding views

    /** Windows over the top activity (dialogs, pop-ups), newest first. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            List<?> views = new ArrayList<>((List<?>) field(global, instance, "mViews"));
            for (Object o : views) {
                View v = (View) o;
                Context c = v.getContext();
                while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                    c = ((ContextWrapper) c).getBaseContext();
                }
                if (c == top() && top() != null && v != top().getWindow().getDecorView() && v.isShown()) {
                    windows.add(0, v);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return windows;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>(windows());
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    public View find(String what) {
        boolean byText = what.startsWith("\"");
        String text = byText ? what.replace("\"", "") : null;
        int id = byText ? 0 : idOf(what);
        for (View root : roots()) {
            View v = byText ? findText(root, text) : findId(root, id);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalStateException("no view " + what + " on " + describe());
    }

    /** An id name of the app, or of the platform written "android:list". */
    static int idOf(String name) {
        return name.startsWith("android:") ? app().getResources().getIdentifier(name.substring(8), "id", "android")
                : app().getResources().getIdentifier(name, "id", app().getPackageName());
    }

    private View findId(View v, int id) {
        if (id == 0 || !v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findId(((ViewGroup) v).getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private View findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    public TextView text(String what) {
        return (TextView) find(what);
    }

    // ------------------------------------------------------------------ commands

    public void tap(String what) {
        View v = find(what);
        while (true) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
            if (v.isClickable() || v instanceof ViewGroup || !(v.getParent() instanceof View)) {
                touch(v);
                break;
            }
            v = (View) v.getParent();
        }
        settle();
    }

    /** A finger down and up on the view: touch listeners, enabled state and click as on a device. */
    private void touch(View v) {
        long now = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    public void hold(String what) {
        View v = find(what);
        while (!v.isLongClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
                if (l != null) {
                    l.onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                }
                settle();
                return;
            }
            v = (View) v.getParent();
        }
        v.performLongClick();
        settle();
    }

    /** Long-presses the view ID in row N of list LISTID. */
    public void holdItem(String listId, int position, String childId) {
        scroll(listId, position);
        View list = find(listId);
        View row = list instanceof RecyclerView ? ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView
                : ((AdapterView<?>) list).getChildAt(position - ((AdapterView<?>) list).getFirstVisiblePosition());
        findId(row, idOf(childId)).performLongClick();
        settle();
    }

    public void type(String what, String value) {
        text(what).setText(value);
        settle();
    }

    /** Scrolls list LISTID to row N and clicks the row, or the view ID inside it. */
    public void item(String listId, int position, String childId) {
        View v = find(listId);
        View row = null;
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            settle();
            row = list.getChildAt(position - list.getFirstVisiblePosition());
            if (childId == null) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        } else if (v instanceof RecyclerView) {
            ((RecyclerView) v).scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            settle();
            row = ((RecyclerView) v).findViewHolderForAdapterPosition(position).itemView;
            if (childId == null) {
                touch(row);
            }
        }
        if (childId != null) {
            View child = findId(row, idOf(childId));
            if (child == null) {
                throw new IllegalStateException("no view " + childId + " in row " + position + " of " + listId);
            }
            touch(child);
        }
        settle();
    }

    /** Scrolls list LISTID so that row N shows (the end of the list loads the next page). */
    public void scroll(String listId, int position) {
        View v = find(listId);
        if (v instanceof AdapterView) {
            ((AdapterView<?>) v).setSelection(position);
        } else if (v instanceof RecyclerView) {
            ((RecyclerView) v).scrollToPosition(position);
        }
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        settle();
    }

    /** Pulls a SwipeRefreshLayout down: it shows refreshing and calls its listener. */
    public void pull(String id) throws Exception {
        android.support.v4.widget.SwipeRefreshLayout layout = (android.support.v4.widget.SwipeRefreshLayout) find(id);
        Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        settle();
    }

    public void back() {
        List<View> windows = windows();
        if (!windows.isEmpty()) {
            windows.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            windows.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            settle();
            return;
        }
        if (top() != null) {
            top().onBackPressed();
        }
        settle();
    }

    public void start(String className, Map<String, String> extras) throws ClassNotFoundException {
        Intent intent = new Intent(app(), Class.forName(className.contains(".") ? className
                : app().getPackageName() + ".activity." + className));
        for (Map.Entry<String, String> e : extras.entrySet()) {
            String value = e.getValue();
            if (value.startsWith("@") && value.contains("{")) {
                // key=@BeanClass{json}: a Serializable bean of the app made from JSON
                String bean = value.substring(1, value.indexOf('{'));
                Class<?> cls = Class.forName(bean.contains(".") ? bean : app().getPackageName() + ".bean." + bean);
                intent.putExtra(e.getKey(), (java.io.Serializable) com.alibaba.fastjson.JSON.parseObject(value.substring(value.indexOf('{')), cls));
            } else {
                intent.putExtra(e.getKey(), value);
            }
        }
        startActivity(top(), intent, null);
        settle();
    }

    public void pick(String file) {
        pickedFile = file;
    }

    /** Copies a file of this machine into the device's external storage root, as onto a phone. */
    public void push(String file) throws java.io.IOException {
        File from = new File(file);
        java.nio.file.Files.copy(from.toPath(), new File(android.os.Environment.getExternalStorageDirectory(), from.getName()).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    public String lastToastText() {
        return lastToast == null ? null : ShadowToast.getTextOfLatestToast();
    }

    // ------------------------------------------------------------------ screen

    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("== ").append(top() == null ? "(no activity)" : top().getClass().getSimpleName()).append('\n');
        List<View> roots = roots();
        for (int i = 0; i < roots.size(); i++) {
            if (i < roots.size() - 1 || top() == null) {
                sb.append("[dialog]\n");
            }
            describe(roots.get(i), sb, 1);
        }
        if (lastToastText() != null) {
            sb.append("[toast] ").append(lastToastText()).append('\n');
        }
        return sb.toString();
    }

    private void describe(View v, StringBuilder sb, int depth) {
        if (!v.isShown()) {
            return;
        }
        String id = "";
        if (v.getId() > 0) {
            try {
                id = "#" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
            }
        }
        boolean leaf = !(v instanceof ViewGroup) || v instanceof AdapterView || v instanceof RecyclerView;
        if (!id.isEmpty() || v instanceof TextView || leaf) {
            for (int i = 0; i < depth; i++) {
                sb.append("  ");
            }
            sb.append(v.getClass().getSimpleName()).append(id);
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                sb.append(" \"").append(((TextView) v).getText()).append('"');
            }
            if (v instanceof Checkable && ((Checkable) v).isChecked()) {
                sb.append(" [checked]");
            }
            if (v.isSelected()) {
                sb.append(" [selected]");
            }
            if (v instanceof AdapterView) {
                sb.append(" (").append(((AdapterView<?>) v).getCount()).append(" items)");
            }
            sb.append('\n');
            depth++;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), sb, depth);
            }
        }
    }

    private int shots;

    /** Under native graphics (the start), the screen is also drawn to target/screens/N.png. */
    private void snapshot() {
        if (top() == null || !org.robolectric.shadows.ShadowView.useRealGraphics()) {
            return;
        }
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        decor.draw(canvas);
        for (View window : windows()) {
            window.draw(canvas);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, (++shots) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return;
        }
        this.out.println("[picture] " + file.getPath());
    }

    /** Runs one command line; returns false on quit. */
    public boolean run(String line) throws Exception {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return true;
        }
        String[] p = line.split("\\s+", 3);
        switch (p[0]) {
            case "quit":
                return false;
            case "screen":
                snapshot();
                break;
            case "tap":
                tap(line.substring(4).trim());
                break;
            case "hold":
                String[] h = line.split("\\s+");
                if (h.length == 4) {
                    holdItem(h[1], Integer.parseInt(h[2]), h[3]);
                } else {
                    hold(line.substring(5).trim());
                }
                break;
            case "type":
                type(p[1], p.length > 2 ? p[2] : "");
                break;
            case "item":
                String[] w = line.split("\\s+");
                item(w[1], Integer.parseInt(w[2]), w.length > 3 ? w[3] : null);
                break;
            case "back":
                back();
                break;
            case "scroll":
                scroll(p[1], Integer.parseInt(p[2]));
                break;
            case "pull":
                pull(p[1]);
                break;
            case "wait":
                waitFor(Double.parseDouble(p[1]));
                break;
            case "pick":
                pick(p[1]);
                break;
            case "push":
                push(p[1]);
                break;
            case "start":
                Map<String, String> extras = new HashMap<>();
                for (String kv : (p.length > 2 ? p[2] : "").split("\\s+(?=\\w+=)")) {
                    if (kv.contains("=")) {
                        extras.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
                    }
                }
                start(p[1], extras);
                break;
            default:
                if (!extraCommand(p)) {
                    out.println("unknown command: " + line);
                    return true;
                }
        }
        out.print(describe());
        return true;
    }

    /** sensor connect|made|miss|battery N|disconnect */
    protected boolean extraCommand(String[] words) throws Exception {
        if (!"sensor".equals(words[0]) || !sensor().command(words)) {
            return false;
        }
        settle();
        return true;
    }

    public void sensor(String command) throws Exception {
        run("sensor " + command);
    }

    /** The session that main() runs: commands from the file named by lanbuff.commands, or stdin. */
    @RunWith(RobolectricTestRunner.class)
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void run() throws Exception {
            AppShell shell = new AppShell(System.out).launch();
            System.out.print(shell.describe());
            // main() hands standard input over as a queue of lines, ending with null's stand-in ""
            BlockingQueue<String> lines = (BlockingQueue<String>) System.getProperties().get("lanbuff.stdin");
            String line;
            while (!END.equals(line = lines.take())) {
                try {
                    if (!shell.run(line)) {
                        break;
                    }
                } catch (Exception e) {
                    System.out.println("error: " + e);
                }
            }
        }
    }

    private static final String END = "\u0000end";

    public static void main(String[] args) throws Exception {
        server();
        final String file = System.getProperty("lanbuff.commands");
        final BufferedReader in = new BufferedReader(file == null ? new InputStreamReader(System.in) : new FileReader(file));
        final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        System.getProperties().put("lanbuff.stdin", lines);
        Thread reader = new Thread() {
            @Override
            public void run() {
                try {
                    String line;
                    while ((line = in.readLine()) != null) {
                        lines.put(line);
                    }
                    lines.put(END);
                } catch (Exception e) {
                    lines.add(END);
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
