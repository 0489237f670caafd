/*
 * Robolectric tests that start WelriTo from its launcher intent, then check the game view and
 * empty web layout it builds, the portal web view that openAndroidView adds inside a horizontal
 * layout, how the progress dialog is reused and hidden, and the two-press back-key exit. Each test
 * builds a fresh activity, and WelriTo.getInstance() is expected to return the most recently
 * launched one.
 */
package org.WelriTo.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import java.security.Permission;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WelriToTest {

    /** Starts the app the way Android does: from the launcher intent its manifest gives. */
    private static WelriTo launch() throws Exception {
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // so a missing launcher entry fails here with a NullPointerException rather than with a
        // wrong class.
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so every view is in place
        // before the caller inspects it.
        return (WelriTo) Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void launchShowsTheGameWithAnEmptyWebLayoutOverIt() throws Exception {
        WelriTo a = launch();
        ViewGroup content = a.findViewById(android.R.id.content);
        View game = content.getChildAt(0);
        assertTrue(game instanceof Cocos2dxGLSurfaceView);
        // The private chooser fields are read by reflection because GLSurfaceView exposes no
        // getter for the requested bit sizes.
        Object chooser = ReflectionHelpers.getField(game, "mEGLConfigChooser");
        int[] sizes = new int[6];
        String[] names = {"Red", "Green", "Blue", "Alpha", "Depth", "Stencil"};
        for (int i = 0; i < 6; i++) {
            // Field names are built from the colour names, for example "m" + "Red" + "Size" gives
            // "mRedSize".
            sizes[i] = ReflectionHelpers.getField(chooser, "m" + names[i] + "Size");
        }
        // The expected sizes are 5/6/5 colour bits with no alpha, a 16-bit depth buffer and an
        // 8-bit stencil buffer.
        assertArrayEquals(new int[] {5, 6, 5, 0, 16, 8}, sizes);
        assertSame(a, WelriTo.getInstance());
        // The web layout is the second child of the content view, so it is drawn over the game
        // view at index 0.
        assertSame(a.m_webLayout, content.getChildAt(1));
        assertEquals(0, a.m_webLayout.getChildCount());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, a.m_webLayout.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, a.m_webLayout.getLayoutParams().height);
    }

    @Test
    public void openAndroidViewLoadsThePortalUntilThePageHasFinished() throws Exception {
        launch();
        WelriTo a = WelriTo.getInstance();
        a.openAndroidView();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Loading......", shadowOf(dialog).getMessage());
        String url = "http://www.game-portal.example/game/firebee.htm?plat=IOS&game=ABCWriting";
        assertEquals(url, shadowOf(a.m_webView).getLastLoadedUrl());
        assertTrue(a.m_webView.getSettings().getJavaScriptEnabled());
        assertTrue(a.m_webView.getSettings().supportZoom());
        // Robolectric's display is 320x470.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) a.m_webView.getLayoutParams();
        // With the 320-pixel width, the 256 width and 32 left margin leave 32 pixels on each side
        // (32 + 256 + 32 = 320).
        assertEquals(256, params.width);
        assertEquals(352, params.height);
        assertEquals(32, params.leftMargin);
        assertEquals(52, params.topMargin);
        assertEquals(LinearLayout.HORIZONTAL, a.topLayout.getOrientation());
        assertSame(a.topLayout, a.m_webView.getParent());
        assertSame(a.m_webLayout, a.topLayout.getParent());

        // Robolectric loads no real pages, so the client's callback is invoked by hand to stand in
        // for the page finishing.
        shadowOf(a.m_webView).getWebViewClient().onPageFinished(a.m_webView, url);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void removeWebViewTakesThePageAway() throws Exception {
        WelriTo a = launch();
        a.openAndroidView();
        a.removeWebView();
        assertNull(a.m_webView.getParent());
        assertTrue(shadowOf(a.m_webView).wasDestroyCalled());
        assertEquals(0, a.m_webLayout.getChildCount());
    }

    @Test
    public void progressDialogIsReusedRetitledAndHidden() throws Exception {
        WelriTo a = launch();
        a.hideProgressDialog();
        // A null latest dialog shows that hiding before any show creates no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        a.showProgressDialog("one", "first");
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        a.showProgressDialog("two", "second");
        // The second call returns the same instance, so the dialog is retitled rather than
        // replaced.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        assertEquals("two", shadowOf(dialog).getTitle());
        assertEquals("second", shadowOf(dialog).getMessage());

        a.hideProgressDialog();
        assertFalse(dialog.isShowing());
        // Hiding an already hidden dialog must not throw.
        a.hideProgressDialog();
    }

    @Test
    public void backWarnsUnlessPressedAgainWithinTwoSecondsThenExits() throws Exception {
        WelriTo a = launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Backdating the last press by 2001 ms puts it just outside the two-second window, so this
        // press warns again instead of exiting.
        ReflectionHelpers.setField(a, "mkeyTime", System.currentTimeMillis() - 2001);
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // The status starts at -1 so that a missing exit call can be told apart from exit(0).
        int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        // The manager allows every permission but turns System.exit into a SecurityException that
        // records the code, which keeps the test JVM alive.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException();
            }
        });
        try {
            // This press comes within two seconds of the previous one, so it should finish the
            // activity and exit.
            a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("no exit");
        } catch (SecurityException expected) {
        } finally {
            // The previous manager is restored even if the assertion fails, so later tests are not
            // affected.
            System.setSecurityManager(before);
        }
        assertTrue(a.isFinishing());
        assertEquals(0, status[0]);
    }
}
