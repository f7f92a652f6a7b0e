package my.net.pelvotro.genietemplate

import android.app.Activity
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Looper
import android.util.AttributeSet
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A visible screen in an AppCompat theme, as an app that uses the library has. */
fun screen(): Activity = Robolectric.buildActivity(Activity::class.java)
    .apply { get().setTheme(R.style.Theme_AppCompat_Light) }
    .setup().get()

/** The library's res-auto attributes, as an app's layout XML gives them. */
fun attrs(vararg values: Pair<Int, String>): AttributeSet =
    Robolectric.buildAttributeSet().apply { values.forEach { (attr, value) -> addAttribute(attr, value) } }.build()

/** The shape a ripple background is filled with. */
fun shape(background: Drawable) = (background as RippleDrawable as LayerDrawable).getDrawable(0) as GradientDrawable

fun fill(background: Drawable): Int = shape(background).color!!.defaultColor

fun tint(background: Drawable) = shape(background).colorFilter as PorterDuffColorFilter

fun color(id: Int) = RuntimeEnvironment.getApplication().getColor(id)

fun px(id: Int) = Math.round(RuntimeEnvironment.getApplication().resources.getDimension(id))

/** Lays the screen out as the framework does after a change. */
fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
