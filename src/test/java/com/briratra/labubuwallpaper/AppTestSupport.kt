package com.briratra.labubuwallpaper

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.lifecycle.ViewModelProvider
import com.briratra.labubuwallpaper.main.activities.home.HomeActivity
import com.briratra.labubuwallpaper.main.activities.home.HomeViewModel
import kotlin.coroutines.ContinuationInterceptor
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.standin.GoogleServers
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Helpers for driving the app's Compose screens under Robolectric. */
object AppTestSupport {
    /** One stand-in of Google's servers for the whole run, serving the sample tree. */
    val servers: GoogleServers by lazy { GoogleServers(GoogleServers.SAMPLE).start() }

    /**
     * Starts an activity of the app, with the stand-in of Google's servers running. Robolectric
     * empties the main looper after each test, which can drop a dispatch that Compose's main-thread
     * dispatchers (process-wide) still count as scheduled; they are told it is not.
     */
    fun <T : Activity> start(activity: Class<T>, intent: Intent? = null): ActivityController<T> {
        servers
        val dispatcherClass = Class.forName("androidx.compose.ui.platform.AndroidUiDispatcher")
        val currentThread = dispatcherClass.getDeclaredField("currentThread").apply { isAccessible = true }
        (currentThread.get(null) as ThreadLocal<*>).remove()
        val main = AndroidUiDispatcher.Main[ContinuationInterceptor]
        for (flag in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) {
            dispatcherClass.getDeclaredField(flag).apply { isAccessible = true }.setBoolean(main, false)
        }
        return Robolectric.buildActivity(activity, intent).setup()
    }

    /** Starts the launcher, as the app always begins, and waits until Home has loaded. */
    fun startHome(): Pair<ActivityController<HomeActivity>, HomeViewModel> {
        val controller = start(HomeActivity::class.java)
        val viewModel = ViewModelProvider(controller.get())[HomeViewModel::class.java]
        waitFor("Home to load") { viewModel.featuredWallpapers.value.size == 5 && viewModel.categories.size == 3 }
        return controller to viewModel
    }

    /**
     * Runs the main looper for the given time, then lays out every Compose root, as Compose's own
     * test rule does: Robolectric draws no frame, and Compose lays out changes while drawing.
     */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    fun idle(millis: Long = 50) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        roots().forEach { it.measureAndLayoutForTest() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun waitFor(what: String, timeoutMillis: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; texts: ${texts()}")
            idle()
            Thread.sleep(20)
        }
        idle()
    }

    /** Every Compose root on screen: activities, dialogs and popups. */
    fun roots(): List<RootForTest> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val views = (field.get(instance) as List<View>).toList()
        return views.filter { it.isAttachedToWindow }.flatMap { findRoots(it) }
    }

    /** The Compose view of the activity's own window. */
    fun composeView(activity: android.app.Activity): View = findRoots(activity.window.decorView).first() as View

    private fun findRoots(view: View): List<RootForTest> {
        if (view is RootForTest) return listOf(view)
        if (view is ViewGroup) return (0 until view.childCount).flatMap { findRoots(view.getChildAt(it)) }
        return emptyList()
    }

    /** Merged semantics nodes placed in every root, the last window's first. */
    fun nodes(topWindowOnly: Boolean = false): List<SemanticsNode> =
        roots().reversed().take(if (topWindowOnly) 1 else Int.MAX_VALUE)
            .flatMap { flatten(it.semanticsOwner.rootSemanticsNode) }.filter { it.layoutInfo.isPlaced }

    private fun flatten(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { flatten(it) }

    fun textOf(node: SemanticsNode): String =
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }.orEmpty()

    fun texts(): List<String> = nodes().map { textOf(it) }.filter { it.isNotEmpty() }

    fun clickableWithText(text: String): SemanticsNode? =
        nodes().firstOrNull { SemanticsActions.OnClick in it.config && textOf(it).contains(text) }

    fun click(node: SemanticsNode) {
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    fun click(text: String) {
        click(clickableWithText(text) ?: throw AssertionError("nothing clickable shows \"$text\"; texts: ${texts()}"))
    }

    fun clickableWithDescription(description: String, topWindowOnly: Boolean = false): List<SemanticsNode> = nodes(topWindowOnly).filter {
        SemanticsActions.OnClick in it.config &&
            it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true
    }
}

/** Drags a finger straight down the activity's Compose view, from y to y + distance pixels. */
fun AppTestSupport.dragDown(view: View, x: Float, y: Float, distance: Float, steps: Int = 20) {
    idle(100)
    val down = android.os.SystemClock.uptimeMillis()
    fun send(action: Int, atY: Float) {
        val event = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, x, atY, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
        idle(16)
    }
    send(android.view.MotionEvent.ACTION_DOWN, y)
    for (i in 1..steps) send(android.view.MotionEvent.ACTION_MOVE, y + distance * i / steps)
    send(android.view.MotionEvent.ACTION_UP, y + distance)
    idle()
}
