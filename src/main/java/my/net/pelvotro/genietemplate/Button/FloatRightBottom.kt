/*
 * A floating action button that tints itself with the app's colorAccent, can be shown as disabled,
 * and pins itself to the bottom-end corner of its parent once attached. The accent is resolved
 * once in the constructor and kept in colorAccent, so enableButton can restore it after a grey
 * tint. On API 21 and above it also raises its elevation from elevation_dp. Positioning happens in
 * onAttachedToWindow because layoutParams exist only once the view is in a parent.
 */
package my.net.pelvotro.genietemplate.Button

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.RelativeLayout
import my.net.pelvotro.genietemplate.R
import kotlin.math.roundToInt

class FloatRightBottom : FloatingActionButton {

    private val colorAccent: Int

    /**
     * Disabling turns off clicks and focus and tints the button darker_gray; enabling restores the
     * stored accent. isEnabled itself is left untouched.
     */
    fun enableButton(enable: Boolean) {
        isClickable = enable
        isFocusable = enable
        val currentColor =
            if (enable) colorAccent
            else ContextCompat.getColor( context, android.R.color.darker_gray )
        backgroundTintList = ColorStateList.valueOf( currentColor )
    }

    constructor( context: Context ) : this( context, null )
    constructor( context: Context, attr: AttributeSet? ) : this( context, attr, 0 )
    constructor( context: Context, attr: AttributeSet?, defStyleAttr: Int ) : super( context, attr, defStyleAttr ) {
        // colorAccent is looked up by name in the app's own package. getColor throws if no such
        // color resource exists.
        this.colorAccent = ContextCompat.getColor( context, resources.getIdentifier( "colorAccent", "color", context.packageName ) )
        backgroundTintList = ColorStateList.valueOf(this.colorAccent)

        // Raised through compatElevation, the elevation that FloatingActionButton's state animator keeps.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            val elevation = resources.getDimension(R.dimen.elevation_dp)
            // COMPLEX_UNIT_PX passes the pixel value from getDimension through unchanged.
            this.compatElevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, elevation, resources.displayMetrics)
        }
    }

    // overriding layout position here, once attached and before the parent first measures it
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The margin is rounded to whole pixels and applied to the right and bottom only.
        val margin = resources.getDimension(R.dimen.float_button_margin).roundToInt()
        (layoutParams as ViewGroup.MarginLayoutParams).setMargins( 0, 0, margin, margin )

        (layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_END)
        (layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

        // Needed so the changed margins and rules take effect on the next layout pass.
        this.requestLayout()
    }
}
