package com.briratra.labubuwallpaper.system.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

/**
 * Starts cls with the bundle as its extras; a context that is not an Activity starts it in a new
 * task.
 */
fun startActivity(context: Context, cls: Class<*>, bundle: Bundle? = null) {
    val intent = Intent(context, cls)
    bundle?.let { intent.putExtras(it) }
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

@JvmName("startActivityOf")
fun Context.startActivity(cls: Class<*>, bundle: Bundle? = null) = startActivity(this, cls, bundle)

/** Finishes the context's activity; any other context is left alone. */
fun finishActivity(context: Context) {
    (context as? Activity)?.finish()
}

@JvmName("finishActivityOf")
fun Context.finishActivity() = finishActivity(this)

fun logError(message: Any?) {
    Log.e("LabubuWallpaper", message.toString())
}

/** Pixels of the current density as dp. */
@Composable
fun Float.toDp(): Dp = with(LocalDensity.current) { this@toDp.toDp() }
