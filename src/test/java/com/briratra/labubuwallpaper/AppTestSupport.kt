package com.briratra.labubuwallpaper

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.standin.GoogleServers
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Helpers for driving the app's Compose screens under Robolectric. */
object AppTestSupport {
    /** One stand-in of Google's servers for the whole run, serving the sample tree. */
    val servers: GoogleServers by lazy { GoogleServers(GoogleServers.SAMPLE).start() }

    fun idle(millis: Long = 50) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    fun waitFor(what: String, timeoutMillis: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; texts: ${texts()}")
            idle()
            Thread.sleep(20)
        }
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

    private fun findRoots(view: View): List<RootForTest> {
        if (view is RootForTest) return listOf(view)
        if (view is ViewGroup) return (0 until view.childCount).flatMap { findRoots(view.getChildAt(it)) }
        return emptyList()
    }

    /** Merged semantics nodes of every root, the last window's first. */
    fun nodes(): List<SemanticsNode> = roots().reversed().flatMap { flatten(it.semanticsOwner.rootSemanticsNode) }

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

    fun clickableWithDescription(description: String): List<SemanticsNode> = nodes().filter {
        SemanticsActions.OnClick in it.config &&
            it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true
    }
}
